/*
 * Pairs the old and new password strings, both required non-null.
 */
package ru.garrera.cardio_m.model

data class UpdatePasswordRequest(
        val old_password: String,
        val new_password: String
)
