/*
 * Declares sending a typed message with no body, a protobuf body or raw bytes, each returning a
 * Single of bytes.
 */
package ru.garrera.ecg.api.message_dispatcher

import com.google.protobuf.Message

import io.reactivex.Single

interface MessageDispatcher {
    fun sendMessage(messageType: Byte): Single<ByteArray>
    fun sendMessage(messageType: Byte, message: Message): Single<ByteArray>
    fun sendRawMessage(messageType: Byte, data: ByteArray?): Single<ByteArray>
    fun setAuthClientId(clientId: ByteArray)
}
