/*
 * Wraps a single required phone string as its only field.
 */
package ru.garrera.cardio_m.model

data class SmsCodeResendRequest(
        val phone: String
)
