/*
 * Builds and checks the byte frames of a device protocol. Outgoing data goes first through
 * createMessage, which lays out a header, an optional payload and a little-endian CRC-16. It then
 * goes through encodeMessage, which escapes and delimits it. Incoming frames, once MessageDecoder
 * has unescaped them, must pass isValidateMessage, which checks length, first byte and CRC, before
 * getMessageBody and getMessageNumber read their parts.
 */
package ru.garrera.ecg.api.util

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

object ProtocolUtil {
    // CRC-16 with polynomial 0x1021 and initial value 0xFFFF, returned little-endian
    fun crc16(data: ByteArray): ByteArray {
        var crc16: Int = 0xFFFF

        for (byte in data)
            for (i in 0 until 8) {
                // Bits are taken most significant first; when the data bit differs from the top
                // CRC bit, the shifted value is xored with the polynomial, and the mask keeps 16
                // bits.
                crc16 = (crc16 shl 1) xor (if ((((byte.toInt().shr(7 - i)) and 1) xor ((crc16.shr(15)) and 1)) != 0) 0x1021 else 0) and 0xFFFF
            }

        val bb = ByteBuffer.allocate(2)
        bb.order(ByteOrder.LITTLE_ENDIAN)

        bb.putShort((crc16 and 0xFFFF).toShort())

        return bb.array()
    }

    fun createMessage(msgNumber: Short, msgType: Byte, data: ByteArray?): ByteArray {
        val preambula = 0x0.toByte()
        // Four header bytes plus the payload, and the array adds two CRC bytes. A 3-byte payload
        // gives msgLength 7 and a 9-byte result, with the CRC covering bytes 0 to 6.
        val msgLength = 4 + (data?.size ?: 0)
        val arr = ByteArray(msgLength + 2)
        val bb = ByteBuffer.wrap(arr)
        bb.order(ByteOrder.LITTLE_ENDIAN)
        bb.put(preambula)

        bb.putShort(msgNumber)
        bb.put(msgType)

        data?.let {
            bb.put(it)
        }

        val crc16Data: ByteArray = arr.copyOfRange(0, msgLength)
        val crc16: ByteArray = crc16(crc16Data)

        bb.put(crc16)

        return arr
    }

    // Frames the message with 0x7E and escapes 0x7E/0x7D as 0x7D followed by the byte xor 0x20
    fun encodeMessage(message: ByteArray): ByteArray {
        val stream = ByteArrayOutputStream()
        stream.write(0x7E)
        message.map { it.toInt() }.forEach {
            if (it == 0x7E || it == 0x7D) {
                stream.write(0x7D)
                stream.write(it.xor(0x20))
            } else {
                stream.write(it)
            }
        }

        stream.write(0x7E)

        return stream.toByteArray()
    }

    fun isValidateMessage(message: ByteArray): Boolean {
        // Five bytes is the shortest accepted frame: three bytes before the two CRC bytes.
        if (message.size < 5)
            return false

        if (message[0] != 0x1.toByte() && message[0] != 0x2.toByte())
            return false

        val crc16backFromDevice = message.copyOfRange(message.size - 2, message.size)
        val crc16Data = message.copyOfRange(0, message.size - 2)
        val crc16 = ProtocolUtil.crc16(crc16Data)

        return crc16backFromDevice.contentEquals(crc16)
    }

    fun getMessageBody(message: ByteArray): ByteArray {
        return try {
            // Takes the bytes from index 3 up to the CRC. A 5-byte frame gives an empty range, and
            // shorter frames make copyOfRange throw, which also returns an empty array.
            message.copyOfRange(3, message.size - 2)
        } catch (ex: Exception) {
            ByteArray(0)
        }
    }

    fun getMessageNumber(byteArray: ByteArray): Short? {
        if (byteArray.isEmpty())
            return null

        val bb: ByteBuffer = ByteBuffer.wrap(byteArray)
        bb.order(ByteOrder.LITTLE_ENDIAN)
        // Reads indexes 1 and 2 as a little-endian short, so 0x34 0x12 gives 0x1234.
        bb.position(1)
        return bb.short
    }
}
