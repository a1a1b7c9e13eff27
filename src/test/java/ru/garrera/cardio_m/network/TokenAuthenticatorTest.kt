/*
 * Checks what happens when the server expires the signed-in user's tokens. With a refresh token
 * stored, the failed call is retried after a refresh, and TokenUtil then holds the newest pair the
 * server issued. Without one, the call fails, the session is wiped and StartActivity is launched.
 */
package ru.garrera.cardio_m.network

import android.content.Intent
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.garrera.cardio_m.AppTest
import ru.garrera.cardio_m.dagger.modules.RetrofitModule
import ru.garrera.cardio_m.model.Token
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.signIn
import ru.garrera.cardio_m.ui.activity.StartActivity
import ru.garrera.cardio_m.util.TokenUtil

class TokenAuthenticatorTest : AppTest() {

    /**
     * Built on first use inside a test method, not when the test class is constructed.
     */
    private val auth by lazy { RetrofitModule().run { provideRetrofit(superGson(), provideClient(), provideCallAdapterFactory()) }.create(AuthApi::class.java) }

    @Test
    fun expiredTokenIsRefreshedAndRequestRetried() {
        val user = signIn()
        val old = TokenUtil.getAccessToken()
        // All tokens issued so far stop being valid, so the next call needs the refresh path.
        server.expireTokens()
        assertEquals(user.id, auth.currentUser().blockingFirst().id)
        assertNotEquals(old, TokenUtil.getAccessToken())
        assertEquals(server.tokens.last().access, TokenUtil.getAccessToken())
        assertEquals(server.tokens.last().refresh, TokenUtil.getRefreshToken())
    }

    @Test
    fun expiredTokenWithoutRefreshTokenWipesSessionAndReturnsToStart() {
        signIn()
        // Keeps the access token but stores null as the refresh token, so there is nothing to
        // refresh with.
        TokenUtil.saveAccessToken(Token(TokenUtil.getAccessToken(), null))
        server.expireTokens()
        // The call itself fails; afterwards the access token is gone, Realm holds no UserModel
        // rows, and the next started activity is StartActivity with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue(runCatching { auth.currentUser().blockingFirst() }.isFailure)
        assertNull(TokenUtil.getAccessToken())
        assertEquals(0, Realm.getDefaultInstance().where(UserModel::class.java).findAll().size)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(StartActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
