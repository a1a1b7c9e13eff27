/*
 * Captcha reply with a path and a message. Equality and hash both use exactly these two fields, so
 * equal objects always share a hash, and a null field adds 0 to it.
 */
package ru.garrera.cardio_m.model

class CaptchaModel {
    val captcha_path: String? = null
    private val message: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptchaModel) return false

        if (message != other.message) return false
        if (captcha_path != other.captcha_path) return false

        return true
    }

    override fun hashCode(): Int {
        var result = message?.hashCode() ?: 0
        result = 31 * result + (captcha_path?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CaptchaModel(message=$message, captcha_path=$captcha_path)"
    }
}
