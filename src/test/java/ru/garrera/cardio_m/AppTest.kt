package ru.garrera.cardio_m

import android.app.Activity
import android.content.Intent
import android.os.Looper
import io.realm.Realm
import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.garrera.cardio_m.preference.SharedPreference
import stubs.server.BackendServer

/** Base of the app's tests: the app runs on the stand-in server, each test starting with an empty database. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        val server: BackendServer by lazy { BackendServer().also { System.setProperty("ritmer.backend", it.start()) } }

        @JvmStatic
        @BeforeClass
        fun pointAppAtServer() {
            server
        }
    }

    /** The process outlives each test here, and SharedPreference and Realm keep their stores across them. */
    @After
    fun emptyStores() {
        Realm.getDefaultInstance().run { executeTransaction { it.deleteAll() }; close() }
        SharedPreference.clearAll()
    }

    /** Runs the main looper, letting background work land, until [done] holds; false on time-out. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The activity that [from] started next, created as the system would, or null. */
    fun started(from: Activity): Activity? = shadowOf(from).nextStartedActivity?.let {
        @Suppress("UNCHECKED_CAST")
        launch(Class.forName(it.component!!.className) as Class<Activity>, it)
    }
}
