/*
 * Pairs the access and refresh token strings, either of which may be null.
 */
package ru.garrera.cardio_m.model

data class Token(
        val access_token: String?,
        val refresh_token: String?
)
