package ru.garrera.cardio_m.network

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

import ru.garrera.cardio_m.util.TokenUtil

/**
 * Adds the bearer token when one is stored. If proceeding throws, it returns a made-up 404
 * response with the exception message instead.
 */
class TokenInterceptor : Interceptor {

	override fun intercept(chain: Interceptor.Chain?): Response? {
		var response: Response? = null
		var accessToken = TokenUtil.getAccessToken()
		val originalRequest = chain?.request()
		try {
			if (accessToken != null) {
				val request = originalRequest?.newBuilder()
					?.addHeader("Authorization", "Bearer $accessToken")
					?.build()
				response = chain?.proceed(request)
			} else {
				response = chain?.proceed(originalRequest)
			}
		} catch (e: Exception) {
			e.printStackTrace()
			val message = e.message ?: e.toString()
			// The message is used as both the body and the status message, so the exception's
			// description stands in when it has no message.
			response = Response.Builder().body(ResponseBody.create(MediaType.parse("-"), message))
				.protocol(Protocol.HTTP_2).code(404)
				.request(originalRequest).message(message).build()
		}
		return response
	}
}
