/*
 * Carries a phone number plus a captcha path and its answer, all required non-null.
 */
package ru.garrera.cardio_m.model

data class ResetPasswordRequest(
        val phone: String,
        val captcha_path: String,
        val captcha_value: String
)
