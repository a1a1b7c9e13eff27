/*
 * Wraps a protocol Error message in an exception, and nests separate exceptions for frames without
 * a sequence number, response timeouts and lead changes.
 */
package ru.garrera.ecg.api

import java.util.Arrays

import ru.garnorel.p1.rpc.Error

class ProtocolError : Exception {

    class MessageNumberNotFoundException(data: ByteArray) : Exception(
        "Protocol Error: Got message without sequence number, message: ${Arrays.toString(data)}"
    )

    class ResponseTimeout : Exception()
    class LeadChangeError : Exception()

    val apiError: Error

    /**
     * Builds an Error holding only a status, as the dispatcher does with PAIRING_REQUIRED when no
     * client ID is set.
     */
    constructor(status: Error.Status) : this(
        Error
            .newBuilder()
            .setStatus(status)
            .build()
    )

    /**
     * True only for an exact match of this message text.
     */
    val needPairing get() = (apiError.message == "Invalid client ID and the device isn't in pairing mode.")

    /**
     * The numeric value of the status enum.
     */
    fun getError(): Int = apiError.status.number

    constructor(apiError: Error) : super() {
        this.apiError = apiError
    }
}
