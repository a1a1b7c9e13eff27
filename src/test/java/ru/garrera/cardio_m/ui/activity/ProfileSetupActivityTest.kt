package ru.garrera.cardio_m.ui.activity

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import com.squareup.picasso.PicassoProvider
import org.robolectric.shadows.ShadowDialog
import ru.garrera.cardio_m.AppTest
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.ui.fragment.LoginFragment
import ru.garrera.cardio_m.util.TokenUtil
import ru.garrera.ritmer.R

class ProfileSetupActivityTest : AppTest() {

    /** The system creates the manifest's providers at process start; Robolectric only on a query. */
    @Before
    fun createPicassoProvider() { Robolectric.setupContentProvider(PicassoProvider::class.java, "ru.garrera.ritmer.com.squareup.picasso") }

    private lateinit var setup: ProfileSetupActivity
    private var next: Activity? = null

    /** Starts the app as a first start does: keys and tables fetched, then the setup screen. */
    private fun openSetup() {
        val start = launch(StartActivity::class.java)
        assertTrue(idleUntil { started(start)?.also { setup = it as ProfileSetupActivity } != null })
        idleUntil { setup.findViewById<View>(R.id.loginButton) != null }
    }

    private fun click(id: Int) { setup.findViewById<View>(id).performClick(); idleUntil { true } }
    private fun type(id: Int, text: String) = setup.findViewById<EditText>(id).setText(text)
    private fun fragment() = setup.supportFragmentManager.findFragmentById(R.id.rootView)
    private fun progressShown() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.iv_message) == null }
    private fun mainStarted() = idleUntil { started(setup)?.also { next = it } != null } && next is MainActivity

    private fun login(phone: String, password: String, captcha: String = "") {
        type(R.id.phoneEditText, phone); type(R.id.passwordEditText, password); type(R.id.enterCaptchaEditTextLogin, captcha)
        click(R.id.sendButton)
    }

    @Test
    fun loginWithCaptchaAfterFailedTriesOpensMain() {
        val user = server.addUser("+79161234567", "secret1")
        openSetup()
        click(R.id.loginButton)
        assertTrue(fragment() is LoginFragment)
        repeat(server.captchaAfterFailures) {
            login("9161234567", "wrong!!")
            assertTrue(idleUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.iv_message) != null } })
            ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        }
        login("9161234567", "secret1")
        val image = setup.findViewById<ImageView>(R.id.captchaForLogin)
        assertTrue(idleUntil { image.visibility == View.VISIBLE && setup.findViewById<View>(R.id.enterCaptchaTextInputLogin).visibility == View.VISIBLE })
        assertTrue(idleUntil { image.drawable is BitmapDrawable })
        assertFalse("progress dialog left up over the captcha", progressShown())
        login("9161234567", "secret1", server.captchas.values.single())
        assertTrue(mainStarted())
        assertEquals(user.id, SharedPreference.appUserId)
        assertEquals(server.tokens.last().access, TokenUtil.getAccessToken())
        assertEquals("79161234567", SharedPreference.phone)
        assertEquals("ROLE_PATIENT", SharedPreference.userRole)
        assertEquals(user.id, Realm.getDefaultInstance().where(UserModel::class.java).findFirst()!!.id)
    }
}
