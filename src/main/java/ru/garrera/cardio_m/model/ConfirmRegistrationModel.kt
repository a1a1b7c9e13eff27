/*
 * Holds the code, phone, optional password and client credentials, and the captcha path and value.
 * Equality compares all seven fields, and hashCode folds the same fields in the same order using
 * the usual multiplier of 31.
 */
package ru.garrera.cardio_m.model

class ConfirmRegistrationModel(
        private val code: String,
        private val phone: String,
        private val password: String?,
        private val client_id: String?,
        private val client_secret: String?,
        private val captcha_path: String,
        private val captcha_value: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfirmRegistrationModel) return false

        if (code != other.code) return false
        if (phone != other.phone) return false
        if (password != other.password) return false
        if (client_id != other.client_id) return false
        if (client_secret != other.client_secret) return false
        if (captcha_path != other.captcha_path) return false
        if (captcha_value != other.captcha_value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + phone.hashCode()
        // Nullable fields add 0, so when password, client_id and client_secret are all null, each
        // of their steps only multiplies the running result by 31.
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + (client_id?.hashCode() ?: 0)
        result = 31 * result + (client_secret?.hashCode() ?: 0)
        result = 31 * result + captcha_path.hashCode()
        result = 31 * result + captcha_value.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConfirmRegistrationModel(code=$code, phone=$phone, password=***, client_id=$client_id, client_secret=$client_secret, captcha_path=$captcha_path, captcha_value=$captcha_value)"
    }
}
