/*
 * OkHttp calls this Authenticator when a request is rejected for authorization. It reads the
 * response body and, if the body says the token expired, refreshes synchronously with the stored
 * refresh token. It then saves the new access token and returns the original request with a new
 * Bearer header. If there is no refresh token or the refresh fails, user data is cleared and null
 * tells OkHttp to give up. Any other rejection clears user data and throws an IOException.
 */
package ru.garrera.cardio_m.network

import java.io.IOException

import javax.inject.Inject

import kotlin.text.Charsets

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.util.TokenUtil

class TokenAuthenticator : Authenticator {

	/**
	 * Guards field injection, which runs on the first response that has a body, before app and
	 * authApi are used.
	 */
	private var hasInit = false

	@Inject
	lateinit var app: App

	@Inject
	lateinit var authApi: AuthApi

	override fun authenticate(route: Route?, response: Response?): Request? {
		// bytes() consumes the body, so it is read once here.
		val errorBody = response?.body()?.bytes()
		errorBody?.let {
			val responseBody = errorBody.toString(Charsets.UTF_8)
			if (!hasInit) {
				App.appComponent.inject(this)
				hasInit = true
			}
			val hasExpiredToken = responseBody.contains("token provided has expired")
			var refreshToken = TokenUtil.getRefreshToken()
			// An expired token with no stored refresh token leaves no way to renew the session, so
			// the user is sent to login.
			if (refreshToken == null && hasExpiredToken) {
				app.clearUserData()
				app.startLoginActivity()
				return null
			}

			var token: String? = null
			if (refreshToken != null && hasExpiredToken) {
				val refreshTokenResponse =
					authApi.getRefreshToken(MY_CLIENT_ID, "refresh_token", refreshToken, MY_CLIENT_SECRET).execute()
				if (refreshTokenResponse.isSuccessful) {
					refreshTokenResponse.body()!!.let {
						token = TokenUtil.saveAccessToken(it)
					}
				} else {
					app.clearUserData()
					return null
				}
			}
			// Reached when the body does not mention expiry; token is still null, so user data is
			// cleared and the body text is thrown.
			if (token == null) {
				app.clearUserData()
				throw IOException(responseBody)
			}
			return response?.request()?.newBuilder()
				?.header("Authorization", "Bearer $token")
				?.build()
		}
		// Reached when the response or its body is null.
		throw IOException("Empty network response.")
	}

}
