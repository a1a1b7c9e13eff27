/*
 * Bundles the SMS code, phone and captcha path and answer; only the password may be null.
 */
package ru.garrera.cardio_m.model

data class SmsCodeConfirmRequest(
        val code: String,
        val phone: String,
        val password: String?,
        val captcha_path: String,
        val captcha_value: String
)
