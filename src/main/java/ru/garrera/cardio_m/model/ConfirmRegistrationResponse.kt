/*
 * Wraps a token_data Token. Equality and hash are delegated to it, and a null token hashes to 0.
 */
package ru.garrera.cardio_m.model

class ConfirmRegistrationResponse {
    val token_data: Token? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ConfirmRegistrationResponse) {
            return false
        }

        if (token_data != other.token_data) return false

        return true
    }

    override fun hashCode(): Int {
        return token_data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ConfirmRegistrationResponse(token_data=$token_data)"
    }
}
