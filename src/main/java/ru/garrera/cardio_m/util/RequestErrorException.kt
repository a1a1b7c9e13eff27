/*
 * Exception with an optional rpc Error; toString shows its status and message when set, otherwise
 * the default text.
 */
package ru.garrera.cardio_m.util

import ru.garnorel.p1.rpc.Error

class RequestErrorException : Exception() {

    private lateinit var error: Error

    override fun toString(): String =
        if (::error.isInitialized) "Error: ${error.status}, loadingMessage: ${error.message}"
        else super.toString()

}
