/*
 * Runs Observable requests on the io scheduler, delivers results on the main thread, and turns any
 * failure into a string resource id plus a captcha path. For HTTP errors the raw error body is
 * scanned for substrings from networkErrors, and the first key found decides the message. Any
 * other failure, or an HTTP error without a body, maps to unknownError. The extension at the end
 * only forwards to the top-level function.
 */
package ru.garrera.cardio_m.network

import android.util.Log

import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.adapter.rxjava2.HttpException

import ru.garrera.cardio_m.model.CaptchaModel
import ru.garrera.ritmer.R

/**
 * Keys are case-sensitive substrings of the error body, checked in insertion order, and the first
 * hit wins. For example, a body containing both "timeout" and "Internal Server Error" maps to
 * serverConnectionError.
 */
private val networkErrors = mapOf(
	"Failed to connect to" to R.string.serverConnectionError,
	"timeout" to R.string.serverConnectionError,
	"timed out" to R.string.serverConnectionError,
	"Invalid username" to R.string.invalidUserData,
	"409" to R.string.usernameExist,
	"Not Found" to R.string.not_found,
	"User not found" to R.string.user_not_found,
	"is invalid phone" to R.string.wrong_email,
	"Unable to resolve host" to R.string.no_network_connection,
	"was not set" to R.string.was_not_set,
	"confirmation code is invalid" to R.string.wrong_sms_code,
	"Internal Server Error" to R.string.internal_server_error,
	"request access to self ecgs doesn't have a sense" to R.string.self_observe_error,
	"User account is disabled." to R.string.access_dined,
	"error on registration" to R.string.server_registration_error,
	"relation already exists" to R.string.already_add,
	"Too many attempts per day" to R.string.cant_trying_reset_pass,
	"Too many attempts per minute" to R.string.too_many_request_in_minute,
	"captcha required" to R.string.captcha_required,
	"old password is wrong" to R.string.wrong_old_password,
	"password is too easy" to R.string.simple_requirements_password,
	"You don't have access to" to R.string.havent_access,
	"\"status\":\"existed\"" to R.string.already_add

)


/**
 * Decodes the whole error body with Gson as a CaptchaModel and returns its captcha_path as text.
 */
private fun parseCaptcha(responseMessage: String): String {
	val captchaModel = Gson().fromJson(responseMessage, CaptchaModel::class.java)
	return captchaModel.captcha_path.toString()
}

/**
 * onComplete runs for each emitted item, because it is passed as onNext. The returned Disposable
 * lets the caller cancel the request.
 */
fun <T> simpleNetworkRequest(
	observable: Observable<T>,
	onComplete: (T) -> Unit,
	onError: (Int, String) -> Unit,
	disposablesWhileAction: ((Observable<T>) -> Observable<T>)? = null
): Disposable {

	// The observable returned by the action is the one that gets subscribed
	val networkObservable = observable.subscribeOn(Schedulers.io())
		.unsubscribeOn(Schedulers.computation())
		.observeOn(AndroidSchedulers.mainThread())
		.let {
			// The Observable returned by the action replaces this one, so the hooks it attaches
			// take effect.
			disposablesWhileAction?.invoke(it) ?: it
		}
	return networkObservable
		.subscribe(
			{
				onComplete(it)
			},
			{
				it.printStackTrace()
				// Stays empty unless the matched body also mentions "captcha required".
				var captchaPath: String = ""
				if (it is HttpException) {
					val errorBody = it.response()?.errorBody()
					// Reading the body with string() consumes it, so it is read once and reused
					// for every key check.
					val responseMessage = errorBody?.string()
					Log.i("NETWORK", "simpleNetworkRequest: error message = $responseMessage")
					responseMessage?.let { message ->
						for ((key, errorCode) in networkErrors) {
							if (message.contains(key)) {
								// This is checked apart from the matched key, so the captcha path
								// is parsed whenever the body contains the phrase, even if an
								// earlier key matched first.
								if (message.contains("captcha required")) {
									captchaPath = parseCaptcha(message)
								}
								onError(errorCode, captchaPath)
								// Leaves only the error lambda, so onError is called exactly once
								// per failure.
								return@subscribe
							}
						}
						// Reached when a body is present but no key matched.
						onError(R.string.unknownError, captchaPath)
						return@subscribe
					}
				}
				// Reached for failures other than HttpException, such as IO errors, and for HTTP
				// errors with no body.
				onError(R.string.unknownError, captchaPath)
			}
		)
}

/**
 * The extension compiles to the same JVM signature as the top-level function (Observable plus
 * three functions), so JvmName is needed to avoid a declaration clash.
 */
@JvmName("simpleNetworkRequestOf") fun <T> Observable<T>.simpleNetworkRequest(onComplete: (T) -> Unit, onError: (Int, String) -> Unit, disposablesWhileAction: ((Observable<T>) -> Observable<T>)? = null) = simpleNetworkRequest(this, onComplete, onError, disposablesWhileAction)
