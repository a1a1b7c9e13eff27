/*
 * Stores the access and refresh token pair in SharedPreference under two fixed keys and reads or
 * clears them. Saving writes both tokens and returns the access token, and clearing removes both
 * keys.
 */
package ru.garrera.cardio_m.util

import ru.garrera.cardio_m.model.Token
import ru.garrera.cardio_m.preference.SharedPreference

object TokenUtil {

    private var ACCESS_TOKEN_PREF = "access_token"
    private var REFRESH_TOKEN_PREF = "refresh_token"

    fun getAccessToken() = SharedPreference.read(ACCESS_TOKEN_PREF)

    fun getRefreshToken() = SharedPreference.read(REFRESH_TOKEN_PREF)

    fun saveAccessToken(tokenResponse: Token) : String? {
        SharedPreference.save(ACCESS_TOKEN_PREF, tokenResponse.access_token)
        SharedPreference.save(REFRESH_TOKEN_PREF, tokenResponse.refresh_token)
        return tokenResponse.access_token
    }

    fun clearAccessToken() {
        SharedPreference.clear(ACCESS_TOKEN_PREF)
        SharedPreference.clear(REFRESH_TOKEN_PREF)
    }
}
