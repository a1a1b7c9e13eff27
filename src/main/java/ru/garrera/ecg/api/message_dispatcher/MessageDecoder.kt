/*
 * Rebuilds frames from bytes that may arrive in chunks. Bytes accumulate across onData calls until
 * a 0x7E delimiter, and 0x7D makes the next byte xor 0x20. Each nonempty frame that passes
 * ProtocolUtil.isValidateMessage goes to the listener.
 */
package ru.garrera.ecg.api.message_dispatcher

import java.io.ByteArrayOutputStream

import ru.garrera.ecg.api.util.ProtocolUtil

class MessageDecoder(private val listener: OnMessageDecodeListener) {
    private val currentMessage: ByteArrayOutputStream = ByteArrayOutputStream()
    private var escaped: Boolean = false

    interface OnMessageDecodeListener {
        fun onMessageDecode(message: ByteArray)
    }

    fun onData(data: ByteArray) {
        data.forEach {
            when (it) {
                0x7E.toByte() -> {
                    val message = currentMessage.toByteArray()
                    // An empty buffer comes from an opening delimiter or from two 0x7E in a row;
                    // frames that fail validation are dropped silently.
                    if (!message.isEmpty() && ProtocolUtil.isValidateMessage(message)) {
                        listener.onMessageDecode(message)
                    }
                    currentMessage.reset()
                    escaped = false

                }
                0x7D.toByte() -> {
                    escaped = true
                }
                else -> {
                    if (escaped) {
                        // Undoes the escaping done by encodeMessage, so 0x7D 0x5E gives 0x7E.
                        currentMessage.write(it.toInt().xor(0x20))
                        escaped = false
                    } else {
                        currentMessage.write(it.toInt())
                    }
                }
            }
        }
    }

    fun reset() {
        escaped = false
        currentMessage.reset()
    }
}
