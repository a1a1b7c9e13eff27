package ru.garrera.cardio_m

import com.google.gson.JsonObject
import io.realm.Realm
import java.util.Date
import ru.garrera.cardio_m.model.UserLoginRequest
import ru.garrera.cardio_m.network.MY_CLIENT_ID
import ru.garrera.cardio_m.network.MY_CLIENT_SECRET
import ru.garrera.cardio_m.network.TokenAuthenticator
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.util.TokenUtil
import stubs.server.BackendServer

/** A confirmed user with a full profile, signed in as the login screen does it (client keys, password grant, current user stored). */
fun AppTest.signIn(phone: String = newPhone(), name: String = "Anna"): BackendServer.User {
    val u = AppTest.server.addUser(phone, "secret1", name)
    listOf("birth_date" to "1980-05-01T00:00:00+0000", "weight" to "70", "height" to "175", "gender" to "f").forEach { u.info.addProperty(it.first, it.second) }
    if (SharedPreference.clientId == null) { SharedPreference.clientId = "1_session"; SharedPreference.clientSecret = "key" }
    AppTest.server.clients[MY_CLIENT_ID ?: SharedPreference.clientId!!] = MY_CLIENT_SECRET ?: SharedPreference.clientSecret!!
    val api = TokenAuthenticator().also { App.appComponent.inject(it) }.authApi
    TokenUtil.saveAccessToken(api.getToken(UserLoginRequest(phone, "secret1", null, null)).blockingFirst())
    val user = api.currentUser().blockingFirst()
    SharedPreference.appUserId = user.id
    Realm.getDefaultInstance().run { executeTransaction { it.copyToRealmOrUpdate(user) }; close() }
    return u
}

private var nextEcg = 100_000L
private var nextPhone = 0

/** A phone number no user on the server has yet (the server outlives each test). */
fun newPhone() = "7916%07d".format(++nextPhone)

/** A record of [owner] stored on the server, [minutesAgo] old, with the given parameters. */
fun AppTest.serverEcg(owner: BackendServer.User, minutesAgo: Int, vararg params: Pair<String, Float>): BackendServer.Ecg =
    BackendServer.Ecg(nextEcg++, owner.id, null, JsonObject().apply { addProperty("type", "manual") }, null, Date(System.currentTimeMillis() - minutesAgo * 60_000L))
        .also { it.params = params.toMap(); AppTest.server.records += it }

/** Base of the tests that run MainActivity: each ends with the app's answers landed and MainActivity destroyed, so none reaches the next test. */
abstract class MainTest : AppTest() {
    private val opened = mutableListOf<android.app.Activity>()

    /** The app started with the stored session: StartActivity loads its tables and opens MainActivity. */
    fun openMain(): ru.garrera.cardio_m.ui.activity.MainActivity {
        val start = launch(ru.garrera.cardio_m.ui.activity.StartActivity::class.java)
        var main: android.app.Activity? = null
        org.junit.Assert.assertTrue(idleUntil { started(start)?.also { main = it } != null })
        opened += main!!
        return main as ru.garrera.cardio_m.ui.activity.MainActivity
    }

    /** Lets [ms] of the main looper's clock pass, so delayed posts and layout passes run. */
    fun later(ms: Long = 50) = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /** Waits until the app has no call to the server running and their answers have landed. */
    fun quiet() {
        @Suppress("UNCHECKED_CAST")
        val client = ru.garrera.cardio_m.dagger.DaggerAppComponent::class.java.getDeclaredField("provideClientProvider")
            .apply { isAccessible = true }.get(App.appComponent) as javax.inject.Provider<okhttp3.OkHttpClient>
        idleUntil { client.get().dispatcher().runningCallsCount() == 0 }
        idleUntil(500) { false }
    }

    @org.junit.After
    fun closeMain() {
        quiet()
        val inst = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation()
        opened.forEach { it.finish(); inst.callActivityOnPause(it); inst.callActivityOnStop(it); inst.callActivityOnDestroy(it) }
        quiet()
    }
}

/** The latest dialog the app showed. */
fun lastDialog() = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog

/** The screen MainActivity shows now. */
fun ru.garrera.cardio_m.ui.activity.MainActivity.shown(): ru.garrera.cardio_m.ui.fragment.BaseFragment? {
    var f: ru.garrera.cardio_m.ui.fragment.BaseFragment? = null
    getActiveFragment { f = it }
    return f
}
