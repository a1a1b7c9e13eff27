/*
 * Walks the first-start flows of ProfileSetupActivity against the stub server: login with a
 * captcha after failed tries, registration confirmed by SMS code, login of an unconfirmed user,
 * password reset with and without a captcha, and the terms, shop and callback screens. openSetup
 * launches StartActivity and waits until it hands over to the setup activity; each test then types
 * into fields by id and clicks, letting posted work run after every click. Success is judged by
 * MainActivity being started next, by saved preferences and token, and by the users, codes,
 * captchas and messages the stub server recorded.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import io.realm.Realm
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import ru.garrera.cardio_m.AppTest
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.ui.fragment.*
import ru.garrera.cardio_m.util.TokenUtil
import ru.garrera.ritmer.R

class ProfileSetupActivityTest : AppTest() {

    /** The system creates the manifest's providers at process start; Robolectric only on a query. */
    @Before
    fun createPicassoProvider() { Robolectric.setupContentProvider(PicassoProvider::class.java, "ru.garrera.ritmer.com.squareup.picasso") }

    private lateinit var setup: ProfileSetupActivity
    /**
     * The intent the setup activity started last, kept by mainStarted.
     */
    private var next: Intent? = null

    /** Starts the app as a first start does: keys and tables fetched, then the setup screen. */
    private fun openSetup() {
        val start = launch(StartActivity::class.java)
        // The cast fails the test unless StartActivity hands over to the setup activity.
        assertTrue(idleUntil { started(start)?.also { setup = it as ProfileSetupActivity } != null })
        // Not asserted: it only waits for the setup screen's first layout.
        idleUntil { setup.findViewById<View>(R.id.loginButton) != null }
    }

    private fun click(id: Int) { setup.findViewById<View>(id).performClick(); idleUntil { true } }
    private fun type(id: Int, text: String) = setup.findViewById<EditText>(id).setText(text)
    private fun fragment() = setup.supportFragmentManager.findFragmentById(R.id.rootView)
    /**
     * A progress dialog is told apart from message dialogs by lacking the R.id.iv_message view.
     */
    private fun progressShown() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.iv_message) == null }
    /**
     * Polls for the next activity started from setup, keeps its intent and checks it is
     * MainActivity.
     */
    private fun mainStarted() = idleUntil { shadowOf(setup).nextStartedActivity?.also { next = it } != null } && next!!.component!!.className == MainActivity::class.java.name

    private fun login(phone: String, password: String, captcha: String = "") {
        type(R.id.phoneEditText, phone); type(R.id.passwordEditText, password); type(R.id.enterCaptchaEditTextLogin, captcha)
        click(R.id.sendButton)
    }

    @Test
    fun loginWithCaptchaAfterFailedTriesOpensMain() {
        val user = server.addUser("+79250000001", "secret1")
        openSetup()
        click(R.id.loginButton)
        assertTrue(fragment() is LoginFragment)
        // Fails as many times as the server allows before it asks for a captcha; each wrong
        // password shows a message dialog, dismissed so the next try starts clear.
        repeat(server.captchaAfterFailures) {
            login("9250000001", "wrong!!")
            assertTrue(idleUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.iv_message) != null } })
            ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        }
        // Past the limit even the right password gets a captcha demand instead of a session.
        login("9250000001", "secret1")
        val image = setup.findViewById<ImageView>(R.id.captchaForLogin)
        assertTrue(idleUntil { image.visibility == View.VISIBLE && setup.findViewById<View>(R.id.enterCaptchaTextInputLogin).visibility == View.VISIBLE })
        // The image arrives later, so the clock moves 250 ms per poll until a bitmap is set.
        assertTrue("captcha image", idleUntil { ShadowSystemClock.advanceBy(Duration.ofMillis(250)); image.drawable is BitmapDrawable })
        assertTrue("progress dialog left up over the captcha", idleUntil { !progressShown() })
        // Answered with the latest captcha the server issued.
        login("9250000001", "secret1", server.captchas.values.last())
        assertTrue(mainStarted())
        assertEquals(user.id, SharedPreference.appUserId)
        assertEquals(server.tokens.last().access, TokenUtil.getAccessToken())
        // The phone is stored without the plus sign.
        assertEquals("79250000001", SharedPreference.phone)
        assertEquals("ROLE_PATIENT", SharedPreference.userRole)
        assertEquals(user.id, Realm.getDefaultInstance().where(UserModel::class.java).findFirst()!!.id)
    }

    @Test
    fun registrationConfirmedBySmsCodeWithCaptchaOpensMain() {
        openSetup()
        click(R.id.registerButton)
        // The phone is typed without the country code; the server keeps it with +7 in front, as
        // the lookup below expects.
        type(R.id.nameEditText, "Anna"); type(R.id.phoneEditText, "9251112233"); type(R.id.passwordEditText, "secret1")
        click(R.id.cb_terms); click(R.id.continueButton)
        assertTrue(idleUntil { fragment() is SmsConfirmationFragment })
        val user = server.users.single { it.phone == "+79251112233" }
        assertEquals("Anna", user.info.get("name").asString)
        // Wrong codes up to the captcha limit, each waiting for the progress dialog to close.
        repeat(server.captchaAfterFailures) { type(R.id.smsCodeEditText, "00000"); click(R.id.checkSmsCodeButton); assertTrue(idleUntil { !progressShown() }) }
        // One more try past the limit brings up the captcha field.
        click(R.id.checkSmsCodeButton)
        assertTrue(idleUntil { setup.findViewById<View>(R.id.enterCaptchaTextInputSms).visibility == View.VISIBLE })
        assertTrue("progress dialog left up over the captcha", idleUntil { !progressShown() })
        type(R.id.enterCaptchaEditTextSms, server.captchas.values.last())
        // With the captcha filled, the code last sent to the phone confirms the user.
        type(R.id.smsCodeEditText, server.lastCode(user.phone)!!); click(R.id.checkSmsCodeButton)
        assertTrue(mainStarted())
        assertTrue(user.confirmed)
        assertEquals(user.id, SharedPreference.appUserId)
        assertEquals(server.tokens.last().access, TokenUtil.getAccessToken())
    }

    @Test
    fun unconfirmedLoginResendsCodeAndNewCodeConfirms() {
        val user = server.addUser("+79252223344", "secret1", confirmed = false)
        openSetup(); click(R.id.loginButton)
        login("9252223344", "secret1")
        assertTrue(idleUntil { fragment() is SmsConfirmationFragment })
        // Logging in unconfirmed sends one new code; the clock is advanced while waiting for it.
        assertTrue("code resent", idleUntil { ShadowSystemClock.advanceBy(Duration.ofMillis(100)); server.sent.count { it.to == user.phone } == 1 })
        assertTrue(idleUntil { !progressShown() })
        type(R.id.smsCodeEditText, server.lastCode(user.phone)!!); click(R.id.checkSmsCodeButton)
        assertTrue(mainStarted())
        assertTrue(user.confirmed)
        assertEquals(user.id, SharedPreference.appUserId)
    }

    @Test
    fun passwordResetBySmsCodeWithResend() {
        val user = server.addUser("+79253334455", "secret1")
        openSetup(); click(R.id.loginButton); click(R.id.resetPasswordButton)
        type(R.id.phoneEditText, "9253334455"); click(R.id.sendButton)
        assertTrue(idleUntil { fragment() is ConfirmPasswordCodeFragment })
        val resend = setup.findViewById<View>(R.id.resendPassCodeButton)
        // Resend is off right after the first code and on once 61 seconds have passed.
        assertTrue(!resend.isEnabled)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61)); idleUntil { true }
        assertTrue(resend.isEnabled)
        click(R.id.resendPassCodeButton)
        // Two codes sent: the first and the resend.
        assertTrue(idleUntil { server.sent.count { it.to == user.phone } == 2 })
        type(R.id.codedEditText, server.lastCode(user.phone)!!); type(R.id.newPasswordEditText, "newpass1")
        click(R.id.confirmPassCodeButton)
        assertTrue(idleUntil { user.password == "newpass1" })
        // After a reset the flow returns to the login screen.
        assertTrue(idleUntil { fragment() is LoginFragment })
    }

    @Test
    fun passwordResetAskedForACaptchaTakesItOnTheSameScreen() {
        openSetup(); click(R.id.loginButton); click(R.id.resetPasswordButton)
        type(R.id.phoneEditText, "9250009999")
        // One try past the limit; no user has this phone yet, so each send fails.
        repeat(server.captchaAfterFailures + 1) { click(R.id.sendButton); assertTrue(idleUntil { !progressShown() }) }
        assertTrue(idleUntil { setup.findViewById<View>(R.id.enterCaptchaTextInputRestore)?.visibility == View.VISIBLE })
        // Added only now, so the send with the captcha finds the user.
        server.addUser("+79250009999", "secret1")
        type(R.id.enterCaptchaEditTextRestore, server.captchas.values.last()); click(R.id.sendButton)
        assertTrue(idleUntil { fragment() is ConfirmPasswordCodeFragment })
    }

    @Test
    fun termsShopAndCallbackScreens() {
        openSetup()
        click(R.id.registerButton); click(R.id.tv_terms)
        assertTrue(fragment() is TermsFragment)
        val web = setup.findViewById<WebView>(R.id.webView)
        // Same check as assetShown in the account test: wait out the delayed load, then open the
        // loaded asset.
        assertTrue(idleUntil { ShadowSystemClock.advanceBy(Duration.ofMillis(100)); shadowOf(web).lastLoadedUrl != null })
        setup.assets.open(shadowOf(web).lastLoadedUrl.removePrefix("file:///android_asset/")).close()
        // Back from terms returns to registration; back again leaves registration for the screen
        // with the shop button.
        setup.onBackPressed(); idleUntil { true }
        assertTrue(fragment() is RegisterFragment)
        setup.onBackPressed(); idleUntil { true }
        click(R.id.shopButton)
        assertEquals(setup.getString(R.string.shop_manual_title_1), setup.findViewById<TextView>(R.id.slideTitle).text.toString())
        // Pages through the manual until it hands over to the list.
        while (fragment() is ShopManualFragment) click(R.id.nextButton)
        assertTrue(fragment() is ListShopManualFragment)
        click(R.id.questionButton)
        type(R.id.nameInput, "Anna"); type(R.id.phoneEditText, "9254445566"); click(R.id.sendButton)
        assertTrue(idleUntil { fragment() is PhoneSendCompleteFragment })
        // The callback request reaches the server with the phone prefixed by 7 and the name in its
        // text.
        assertTrue(server.sent.any { it.kind == "callback" && it.to == "79254445566" && "Anna" in it.text })
        click(R.id.close)
        assertTrue(fragment() is ListShopManualFragment)
        click(R.id.promoButton)
        type(R.id.nameInput, "Anna"); type(R.id.emailInput, "anna@mail.example"); click(R.id.sendButton)
        assertTrue(idleUntil { fragment() is EmailSendCompleteFragment })
        assertTrue(server.sent.any { it.kind == "email" && it.to == "anna@mail.example" && "Anna" in it.text })
    }
}
