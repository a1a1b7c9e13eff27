/*
 * Checks where StartActivity leads: on a first start it gets client keys and data tables from the
 * stub server before opening the setup screen, with a stored token it opens main directly, and
 * after an offline start its retry action fetches the keys so that login then opens main. The
 * tests compare saved preferences with what the server handed out.
 */
package ru.garrera.cardio_m.ui.activity

import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.garrera.cardio_m.AppTest
import ru.garrera.cardio_m.model.Token
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.util.TokenUtil
import ru.garrera.ritmer.R

class StartActivityTest : AppTest() {

    @Test
    fun firstStartGetsKeysAndTablesThenOpensSetup() {
        val start = launch(StartActivity::class.java)
        var next: android.app.Activity? = null
        assertTrue(idleUntil { started(start)?.also { next = it } != null })
        assertEquals(ProfileSetupActivity::class.java, next!!.javaClass)
        // The saved secret is the last one the server issued.
        assertTrue(SharedPreference.clientId != null && SharedPreference.clientSecret == server.clients.values.last())
        // The stored hash is the hex MD5 of the table body the server served, worked out by md5
        // below.
        assertEquals(md5(server.tables["tables/full_interpret.json"]!!), SharedPreference.fullInterpretHash)
        assertTrue(SharedPreference.translationsHash != null)
    }

    @Test
    fun storedSessionOpensMain() {
        // A saved access token alone is enough for main to open.
        TokenUtil.saveAccessToken(Token("a", "r"))
        val start = launch(StartActivity::class.java)
        var next: android.content.Intent? = null
        assertTrue(idleUntil { shadowOf(start).nextStartedActivity?.also { next = it } != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun retryAfterOfflineFirstStartGetsKeysAndLoginOpensMain() {
        val user = server.addUser(ru.garrera.cardio_m.newPhone(), "secret1")
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // No active network at launch makes the first start fail and offer a retry in a snackbar.
        connectivity.setActiveNetworkInfo(null)
        val start = launch(StartActivity::class.java)
        // The network is back before the retry is pressed.
        connectivity.setActiveNetworkInfo(network)
        start.findViewById<View>(R.id.snackbar_action).performClick()
        var setup: android.app.Activity? = null
        assertTrue(idleUntil { started(start)?.also { setup = it } != null })
        // The saved secret is the one the server holds for the saved client id.
        assertTrue(SharedPreference.clientSecret != null && SharedPreference.clientSecret == server.clients[SharedPreference.clientId])
        assertTrue(idleUntil { setup!!.findViewById<View>(R.id.loginButton) != null })
        setup!!.findViewById<View>(R.id.loginButton).performClick()
        assertTrue(idleUntil { setup!!.findViewById<View>(R.id.sendButton) != null })
        // The phone is typed without its leading 7.
        setup!!.findViewById<EditText>(R.id.phoneEditText).setText(user.phone.removePrefix("7"))
        setup!!.findViewById<EditText>(R.id.passwordEditText).setText("secret1")
        setup!!.findViewById<View>(R.id.sendButton).performClick()
        assertTrue(idleUntil { shadowOf(setup).nextStartedActivity?.component?.className == MainActivity::class.java.name })
    }

    /**
     * Lower-case hex, two digits per byte.
     */
    private fun md5(s: String) = java.security.MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
