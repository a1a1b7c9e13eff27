/*
 * Tests access-token handling and the ways a session ends. An expired token must be refreshed
 * transparently during an atlas update. An unknown or missing refresh token must clear the stored
 * token, and the missing one must also lead back to StartActivity. Logout and account deletion are
 * confirmed on the profile screen through confirmOnProfile. After either one,
 * sessionWipedAndStartOpened checks that StartActivity was started, that no token is left and that
 * no UserModel remains in Realm. The two differ only in whether the server still has the user.
 */
package ru.garrera.cardio_m.ui.fragment

import android.content.DialogInterface
import android.support.v4.view.ViewPager
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.lastDialog
import ru.garrera.cardio_m.model.Token
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.MainTest
import ru.garrera.cardio_m.serverEcg
import ru.garrera.cardio_m.shown
import ru.garrera.cardio_m.signIn
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.activity.StartActivity
import ru.garrera.cardio_m.ui.adapter.EcgRecordsAdapter
import ru.garrera.cardio_m.util.TokenUtil

class TokenAndAccountTest : MainTest() {

    private lateinit var main: MainActivity
    /**
     * Null until the atlas view and its adapter exist.
     */
    private val items get() = (main.mainPresenter.healthAtlasFragment.view?.findViewById<ViewPager>(R.id.ecgRecordsPager)?.adapter as? EcgRecordsAdapter)?.items

    @Test
    fun expiredTokenIsRefreshedDuringAtlasCall() {
        val me = signIn()
        main = openMain()
        assertTrue(idleUntil { main.shown() is HealthAtlasFragment })
        val ecg = serverEcg(me, 1, "HeartRate" to 66f)
        val old = TokenUtil.getAccessToken()
        server.expireTokens()
        main.mainPresenter.updateHealthAtlas()
        // The atlas call must succeed despite the expired token, returning the one record added
        // after opening.
        assertTrue(idleUntil { items?.map { it.id } == listOf(ecg.id) })
        assertNotEquals(old, TokenUtil.getAccessToken())
        // The new token must be one the server issued to this user, not just any changed value.
        assertTrue(server.tokens.any { it.access == TokenUtil.getAccessToken() && it.user == me.id })
    }

    @Test
    fun refusedOrMissingRefreshTokenWipesSession() {
        signIn()
        main = openMain()
        assertTrue(idleUntil { main.shown() is HealthAtlasFragment })
        val expired = TokenUtil.getAccessToken()
        server.expireTokens()
        // Keeps the expired access value but pairs it with a second token value the server never
        // issued.
        TokenUtil.saveAccessToken(Token(expired, "unknown"))
        main.mainPresenter.updateHealthAtlas()
        assertTrue(idleUntil { TokenUtil.getAccessToken() == null })
        quiet()

        // The second case gives no second token value at all.
        TokenUtil.saveAccessToken(Token(expired, null))
        main.mainPresenter.updateHealthAtlas()
        // The start is looked for on the application's shadow, where activities started from the
        // application context are recorded.
        val app = main.application
        assertTrue(idleUntil { shadowOf(app).nextStartedActivity?.component?.className == StartActivity::class.java.name })
        assertNull(TokenUtil.getAccessToken())
    }

    /** Opens the profile screen and clicks [button], then confirms the dialog it shows. */
    private fun confirmOnProfile(button: Int) {
        main = openMain()
        assertTrue(idleUntil { main.shown() is HealthAtlasFragment })
        main.mainPresenter.changeProfile()
        assertTrue(idleUntil { main.shown() is ProfileSttingsFragment })
        main.shown()!!.view!!.findViewById<android.view.View>(button).performClick()
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun sessionWipedAndStartOpened() {
        assertTrue(idleUntil { shadowOf(main).nextStartedActivity?.component?.className == StartActivity::class.java.name })
        assertNull(TokenUtil.getAccessToken())
        // Counts stored UserModel objects, then closes the Realm instance before returning the
        // count.
        assertEquals(0, Realm.getDefaultInstance().run { where(UserModel::class.java).findAll().size.also { close() } })
    }

    @Test
    fun logoutWipesSession() {
        val me = signIn()
        confirmOnProfile(R.id.logoutButton)
        sessionWipedAndStartOpened()
        // Logout must leave the account on the server.
        assertTrue(server.users.contains(me))
    }

    @Test
    fun deleteAccountRemovesUserOnServer() {
        val me = signIn()
        confirmOnProfile(R.id.deleteButton)
        sessionWipedAndStartOpened()
        assertTrue(server.users.none { it.id == me.id })
    }
}
