/*
 * Login payload whose client id and secret default to constants from the network package and whose
 * grant_type defaults to password, so callers pass only the credentials and an optional captcha.
 */
package ru.garrera.cardio_m.model

import ru.garrera.cardio_m.network.MY_CLIENT_ID
import ru.garrera.cardio_m.network.MY_CLIENT_SECRET

data class UserLoginRequest(
        val username: String,
        val password: String,
        val captcha_path: String?,
        val captcha_value: String?,
        val client_id: String? = MY_CLIENT_ID,
        val client_secret: String? = MY_CLIENT_SECRET,
        val grant_type: String = "password"
)
