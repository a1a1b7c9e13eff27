/*
 * Checks how failed requests reach the error lambda of simpleNetworkRequest as a string-resource
 * id plus a captcha path. Each call goes through a Retrofit built from RetrofitModule's providers
 * and fails against the test server. failure() collects what the error lambda received. The login
 * cases depend on order: the server counts failed logins, so after captchaAfterFailures wrong
 * passwords the next attempt is answered with a captcha demand.
 */
package ru.garrera.cardio_m.network

import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import ru.garrera.cardio_m.AppTest
import ru.garrera.cardio_m.dagger.modules.RetrofitModule
import ru.garrera.cardio_m.model.SmsCodeResendRequest
import ru.garrera.cardio_m.model.UserLoginRequest
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.ritmer.R

class NetworkTest : AppTest() {

    /**
     * Each call builds a new Retrofit from RetrofitModule's Gson, client and call adapter; the
     * dead-host case below derives its own copy from one of these.
     */
    private fun retrofit(): Retrofit = RetrofitModule().run { provideRetrofit(superGson(), provideClient(), provideCallAdapterFactory()) }

    /** What simpleNetworkRequest hands the caller's error lambda: message id and captcha path. */
    private fun <T> failure(o: Observable<T>): Pair<Int, String> {
        var out: Pair<Int, String>? = null
        // The success lambda throws, so a request that unexpectedly succeeds surfaces as an
        // AssertionError; idleUntil waits for the error lambda to fill out.
        simpleNetworkRequest(o, { throw AssertionError("succeeded: $it") }, { id, captcha -> out = id to captcha })
        idleUntil { out != null }
        return out!!
    }

    @Test
    fun errorBodiesMapToMessagesAndCaptchaPath() {
        val auth = retrofit().create(AuthApi::class.java)
        val cardio = retrofit().create(CardioApi::class.java)
        server.clients["90_net"] = "netsecret"
        server.addUser("+79258889900", "secret1")
        fun login(captchaPath: String? = null, value: String? = null, client: String = "90_net") =
            auth.getToken(UserLoginRequest("79258889900", "wrong!!", captchaPath, value, client, "netsecret"))
        // An unknown client id maps to the generic unknownError, with an empty captcha path.
        assertEquals(R.string.unknownError to "", failure(login(client = "91_none")))
        // Each wrong password up to the threshold gives invalidUserData with no captcha.
        repeat(server.captchaAfterFailures) { assertEquals(R.string.invalidUserData to "", failure(login())) }
        val demanded = failure(login())
        // The next attempt is refused with captcha_required, and the path returned is the key of
        // the newest captcha the server issued.
        assertEquals(R.string.captcha_required to server.captchas.keys.last(), demanded)
        // Sending that captcha with its stored answer passes the captcha check, so only the wrong
        // password is reported.
        assertEquals(R.string.invalidUserData to "", failure(login(demanded.second, server.captchas[demanded.second])))
        // Registering a phone that is already a username gives usernameExist; only the message id
        // is compared.
        assertEquals(R.string.usernameExist, failure(auth.createUser(UserModel().apply { username = "+79258889900"; phone = username; password = "secret1" })).first)
        assertEquals(R.string.user_not_found, failure(cardio.resendSmsCode(SmsCodeResendRequest("+79990000000"))).first)
        // A call that cannot connect comes back from TokenInterceptor as a made-up 404 whose body is the exception text.
        val dead = retrofit().newBuilder().baseUrl("http://127.0.0.1:1/").build().create(AuthApi::class.java)
        assertEquals(R.string.serverConnectionError to "", failure(dead.currentUser()))
    }
}
