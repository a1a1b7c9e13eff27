/*
 * Covers the signed-in account screens of MainActivity: filling in a missing profile, editing
 * profile settings and the password, and the help, about and terms pages. Each test signs in a
 * stubbed user, opens the main screen, drives views by id and checks either the fragment in
 * R.id.rootView or the user data the stub server holds. After each click idle() lets posted work
 * run before the next step.
 */
package ru.garrera.cardio_m.ui.activity

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import ru.garrera.cardio_m.MainTest
import ru.garrera.cardio_m.signIn
import ru.garrera.cardio_m.ui.fragment.*
import ru.garrera.cardio_m.ui.view.SettingsItemView
import ru.garrera.ritmer.R

class MainActivityAccountTest : MainTest() {

    private lateinit var main: MainActivity

    private fun fragment() = main.supportFragmentManager.findFragmentById(R.id.rootView)
    /**
     * The condition is already met, so this only lets pending work run.
     */
    private fun idle() = idleUntil { true }
    private fun click(id: Int) { main.findViewById<View>(id).performClick(); idle() }
    private fun type(id: Int, text: String) = main.findViewById<EditText>(id).setText(text)

    /** Waits out the fragment's delayed load and checks that the page it loads is a shipped asset. */
    private fun assetShown(id: Int) {
        val web = main.findViewById<WebView>(id)
        // The page loads after a delay, so the clock moves 100 ms per poll until some URL has been
        // loaded.
        assertTrue(idleUntil { ShadowSystemClock.advanceBy(Duration.ofMillis(100)); shadowOf(web).lastLoadedUrl != null })
        // Opening the path under the asset prefix throws unless the file is shipped; the stream is
        // closed at once.
        main.assets.open(shadowOf(web).lastLoadedUrl.removePrefix("file:///android_asset/")).close()
    }

    @Test
    fun incompleteProfileAsksDetailsAndSendsThem() {
        val user = signIn()
        // Removing these fields leaves the profile incomplete, which makes main show
        // AdditionalInfoFragment.
        listOf("birth_date", "weight", "height", "gender").forEach { user.info.remove(it) }
        main = openMain()
        assertTrue(idleUntil { fragment() is AdditionalInfoFragment })
        type(R.id.weightEditText, "72"); type(R.id.heightEditText, "180")
        // A touch down on the age field opens a date picker rather than a keyboard.
        main.findViewById<View>(R.id.ageEditText).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(1980, 4, 1); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }; idle()
        click(R.id.continueButton)
        assertTrue(idleUntil { user.info.get("weight")?.asInt == 72 })
        assertEquals(180, user.info.get("height").asInt)
        assertTrue(user.info.get("birth_date").asString.startsWith("1980-05-01"))
    }

    @Test
    fun profileSettingsSaveAndPasswordChange() {
        val user = signIn()
        main = openMain()
        assertTrue(idleUntil { fragment() != null })
        main.mainPresenter.openSettings(); idle()
        click(R.id.profileChangeButton)
        assertTrue(fragment() is ProfileSttingsFragment)
        assertEquals("Anna", main.findViewById<SettingsItemView>(R.id.settingsItemName).text)
        main.findViewById<SettingsItemView>(R.id.settingsItemName).text = "Maria"
        main.findViewById<SettingsItemView>(R.id.settingsItemWeight).text = "68"
        // Saving goes through the options menu item, not a button.
        shadowOf(main).clickMenuItem(R.id.saveItem)
        assertTrue(idleUntil { user.info.get("name").asString == "Maria" })
        assertEquals(68, user.info.get("weight").asInt)
        // Focusing the password item's text field opens PasswordChangeFragment.
        main.findViewById<SettingsItemView>(R.id.settingsItemPassword).findViewById<EditText>(R.id.settings_view_text).requestFocus(); idle()
        assertTrue(fragment() is PasswordChangeFragment)
        type(R.id.oldPasswordEditText, "secret1"); type(R.id.newPasswordEditText, "newpass1"); type(R.id.repeatPasswordEditText, "newpass1")
        click(R.id.savePassword)
        assertTrue(idleUntil { user.password == "newpass1" })
    }

    @Test
    fun instructionSymptomManualAboutAndTermsScreens() {
        signIn()
        main = openMain()
        assertTrue(idleUntil { fragment() != null })
        main.mainPresenter.openInstructions(); idle()
        assertTrue(fragment() is InstructionsFragment)
        assetShown(R.id.firstWebView)
        main.mainPresenter.openInformation(); idle()
        assertTrue(fragment() is SymptomsFragment)
        assetShown(R.id.webView)
        main.mainPresenter.showMonitoringManual(); idle()
        assertTrue(fragment() is MonitoringManualFragment)
        main.mainPresenter.openSettings(); idle()
        click(R.id.aboutButton)
        assertTrue(fragment() is AboutAppFragment)
        assertTrue(main.findViewById<TextView>(R.id.appVersionLabel).text.contains("1.6.22"))
        click(R.id.tv_about_terms)
        assertTrue(fragment() is TermsFragment)
        assetShown(R.id.webView)
    }
}
