/*
 * Retrofit declarations for login, token refresh, password change and user account calls. getToken
 * and getRefreshToken both post to the same OAuth token path: the first sends a JSON body, the
 * second sends form fields for a refresh grant. Most methods return RxJava Observables for
 * simpleNetworkRequest. getRefreshToken returns a Call so that TokenAuthenticator can execute it
 * synchronously inside OkHttp's authentication step.
 */
package ru.garrera.cardio_m.network

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

import ru.garrera.cardio_m.model.Token
import ru.garrera.cardio_m.model.UpdatePasswordRequest
import ru.garrera.cardio_m.model.UserLoginRequest
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.model.UserResponse
import ru.garrera.cardio_m.preference.SharedPreference

/**
 * Top-level vals are read once, when the file's class initializes, so later changes to
 * SharedPreference.clientId or clientSecret are not seen here.
 */
val MY_CLIENT_ID = SharedPreference.clientId
val MY_CLIENT_SECRET = SharedPreference.clientSecret

interface AuthApi {
	@POST("/oauth/v2/token")
	@Headers("Accept:application/json, text/plain, */*")
	fun getToken(@Body request: UserLoginRequest): Observable<Token>

	@PUT("/api/v1/profile/password")
	fun updatePassword(@Body request: UpdatePasswordRequest): Observable<Unit>

	@FormUrlEncoded
	@POST("/oauth/v2/token")
	@Headers("Accept: application/json, text/plain, */*")
	fun getRefreshToken(
		@Field("client_id") clientId: String?,
		@Field("grant_type") grantType: String,
		@Field("refresh_token") refreshToken: String,
		@Field("client_secret") clientSecret: String?
	): Call<Token>

	@POST("/api/v1/users")
	fun createUser(@Body user: UserModel): Observable<UserResponse>

	@PUT("/api/v1/users/{id}")
	fun updateUser(@Path("id") id: Long, @Body body: JsonObject): Observable<UserModel>

	@GET("/api/v1/user/current")
	fun currentUser(): Observable<UserModel>

}
