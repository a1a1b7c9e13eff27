/*
 * Holds one nullable ms string, which is null unless a value is given.
 */
package ru.garrera.cardio_m.model

data class ResetPasswordResponse(
        val ms: String? = null
)
