package ru.garrera.cardio_m.ui.activity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ru.garrera.cardio_m.AppTest
import ru.garrera.cardio_m.model.Token
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.util.TokenUtil

class StartActivityTest : AppTest() {

    @Test
    fun firstStartGetsKeysAndTablesThenOpensSetup() {
        val start = launch(StartActivity::class.java)
        var next: android.app.Activity? = null
        assertTrue(idleUntil { started(start)?.also { next = it } != null })
        assertEquals(ProfileSetupActivity::class.java, next!!.javaClass)
        assertTrue(SharedPreference.clientId != null && SharedPreference.clientSecret == server.clients.values.last())
        assertEquals(md5(server.tables["tables/full_interpret.json"]!!), SharedPreference.fullInterpretHash)
        assertTrue(SharedPreference.translationsHash != null)
    }

    @Test
    fun storedSessionOpensMain() {
        TokenUtil.saveAccessToken(Token("a", "r"))
        val start = launch(StartActivity::class.java)
        var next: android.content.Intent? = null
        assertTrue(idleUntil { shadowOf(start).nextStartedActivity?.also { next = it } != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }

    private fun md5(s: String) = java.security.MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
