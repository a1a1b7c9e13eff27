/*
 * Tests observing links between the signed-in user and other users on the backend server, as the
 * app shows them in the profile spinner and the observer screens. A Link holds doctor, patient and
 * status, where status 0 is a waiting request and 1 an active one, as the tests set and check
 * them. open() seeds links before MainActivity starts and waits until the atlas is shown with the
 * doctor list loaded. pick() then chooses spinner entries the way a tap would. The tests cover
 * adding a patient by phone, filling the spinner and switching profiles, and accepting, declining
 * and removing incoming requests.
 */
package ru.garrera.cardio_m.ui.fragment

import android.content.DialogInterface
import android.content.Intent
import android.support.v4.view.ViewPager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.lastDialog
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.MainTest
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.serverEcg
import ru.garrera.cardio_m.shown
import ru.garrera.cardio_m.signIn
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.activity.ObservingRequestActivity
import ru.garrera.cardio_m.ui.adapter.EcgRecordsAdapter
import ru.garrera.cardio_m.ui.adapter.ProfileAdapter
import stubs.server.BackendServer

class ObserversTest : MainTest() {

    private lateinit var main: MainActivity
    private lateinit var me: BackendServer.User

    private fun open(vararg links: BackendServer.Link) {
        // Links go in before the activity opens, so the first load of the user's lists already
        // sees them.
        server.links += links
        main = openMain()
        // A non-null activeDoctors list is used as the sign that the user's observer lists have
        // been loaded.
        assertTrue(idleUntil { main.shown() is HealthAtlasFragment && main.mainPresenter.appUser?.activeDoctors != null })
    }

    /** Picks the profile-spinner entry of [kind] (0 active patient, 1 waiting patient, 3 add patient), as a tap would. */
    private fun pick(kind: Int) {
        val spinner = main.findViewById<android.widget.Spinner>(R.id.profileSpinner)
        // Searches by identifier rather than by position, because the order of entries depends on
        // how many patients there are; first throws if no entry of that kind exists.
        spinner.setSelection((0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as ProfileAdapter.ProfileItem).identifier == kind })
    }

    /**
     * Every call registers a fresh phone number with the same password, so users in one test never
     * clash.
     */
    private fun user(name: String) = server.addUser(ru.garrera.cardio_m.newPhone(), "secret1", name)

    @Test
    fun addPatientByPhoneSendsRequest() {
        me = signIn()
        val p = user("Petr")
        open()
        pick(3)
        assertTrue(idleUntil { main.shown() is ObserverAddFragment })
        val v = main.shown()!!.view!!
        // a number nobody registered: the not-found dialog names it, and no request goes out
        v.findViewById<EditText>(R.id.phoneEditText).setText("9169999999")
        v.findViewById<Button>(R.id.addObserverButton).performClick()
        // runCatching keeps polling while the dialog or its text view does not exist yet; the
        // typed 9169999999 must show as +79169999999.
        assertTrue(idleUntil { runCatching { lastDialog().findViewById<TextView>(R.id.phoneTextView)!!.text.contains("+79169999999") }.getOrDefault(false) })
        // Checked at once, because the not-found dialog appears only after the lookup has
        // finished.
        assertTrue(server.links.none { it.doctor == me.id })
        lastDialog().dismiss()
        // Stored phones carry the leading 7, so removing it gives the ten digits a user types, as
        // in the first attempt.
        v.findViewById<EditText>(R.id.phoneEditText).setText(p.phone.removePrefix("7"))
        v.findViewById<Button>(R.id.addObserverButton).performClick()
        // A new request is a link with status 0 from this user as doctor to the patient.
        assertTrue(idleUntil { server.links.any { it.doctor == me.id && it.patient == p.id && it.status == 0 } })
        assertTrue(server.sent.any { it.to == p.phone && it.text.contains("request_ecg_access") })
        // The waiting list on the client must refresh by itself after the request.
        assertTrue(idleUntil { main.mainPresenter.appUser?.waitingPatients?.any { it.id == p.id } == true })
    }

    @Test
    fun patientListsFillSpinnerAndSwitchProfile() {
        me = signIn()
        val active = user("Petr")
        val waiting = user("Ivan")
        val ecg = serverEcg(active, 5, "HeartRate" to 75f)
        open(BackendServer.Link(me.id, active.id, 1), BackendServer.Link(me.id, waiting.id, 0))
        val kinds = (0 until main.findViewById<android.widget.Spinner>(R.id.profileSpinner).adapter.count)
            .map { main.findViewById<android.widget.Spinner>(R.id.profileSpinner).adapter.getItem(it) as ProfileAdapter.ProfileItem }
            .associate { it.userId to it.identifier }
        // Expected identifiers are 0 for the active patient, 1 for the waiting one, 2 for the
        // user's own entry and 3 for the add entry, whose userId is -1.
        assertEquals(mapOf(active.id to 0, waiting.id to 1, me.id to 2, -1L to 3), kinds)

        pick(0)
        val pager = { main.mainPresenter.healthAtlasFragment.view?.findViewById<ViewPager>(R.id.ecgRecordsPager)?.adapter as? EcgRecordsAdapter }
        // After switching to the active patient, the pager must hold exactly that patient's single
        // ECG.
        assertTrue(idleUntil { pager()?.items?.map { it.id } == listOf(ecg.id) })
        assertEquals(active.id, SharedPreference.atlasId)

        pick(1)
        assertTrue(idleUntil { main.shown() is ObserverWaitingFragment })
        val waitingScreen = main.shown() as ObserverWaitingFragment
        // The waiting screen shows the stored phone with a "+" prefix.
        assertEquals("+" + waiting.phone, waitingScreen.view!!.findViewById<TextView>(R.id.observingPhoneTextView).text.toString())
        // a user without a phone is named by the username, not "+null"
        val waitingUser = waitingScreen.user
        waitingScreen.user = UserModel().apply { username = "ivan" }
        assertEquals("ivan", waitingScreen.view!!.findViewById<TextView>(R.id.observingPhoneTextView).text.toString())
        // The real user is put back before cancelling, so the cancel acts on the waiting patient's
        // link.
        waitingScreen.user = waitingUser
        waitingScreen.view!!.findViewById<Button>(R.id.cancelObserving).performClick()
        assertTrue(idleUntil { server.links.none { it.patient == waiting.id } })
        // cancelled: back on the own atlas
        assertTrue(idleUntil { main.shown() is HealthAtlasFragment && SharedPreference.atlasId == me.id })
    }

    @Test
    fun incomingRequestsAcceptedInAppDeclinedFromNotificationAndObserverRemoved() {
        me = signIn()
        val d1 = user("Doctor One")
        val d2 = user("Doctor Two")
        open(BackendServer.Link(d1.id, me.id, 0), BackendServer.Link(d2.id, me.id, 0))
        // Sends the in-app request broadcast with the first doctor's id, name and phone as extras.
        main.sendBroadcast(Intent("ru.garrera.cardio_m.ObseringRequest").putExtra("observerId", d1.id)
            .putExtra("observerName", "Doctor One").putExtra("observerPhone", d1.phone))
        // Runs the looper for up to a second so the request dialog can appear.
        idleUntil(1000) { false }
        lastDialog().findViewById<Button>(R.id.acceptRequestButton)!!.performClick()
        // Accepting turns the waiting link into an active one with status 1.
        assertTrue(idleUntil { server.links.any { it.doctor == d1.id && it.status == 1 } })
        assertTrue(idleUntil { main.mainPresenter.appUser?.activeDoctors?.any { it.id == d1.id } == true })

        // Starts the request activity straight away with the second doctor's extras, then declines
        // in its dialog.
        val request = launch(ObservingRequestActivity::class.java, Intent().putExtra("observerId", d2.id)
            .putExtra("observerName", "Doctor Two").putExtra("observerPhone", d2.phone))
        lastDialog().findViewById<Button>(R.id.cancelRequestButton)!!.performClick()
        assertTrue(idleUntil { request.isFinishing })
        // Declining deletes the link, and the activity finishes once it is done.
        assertTrue(server.links.none { it.doctor == d2.id })

        // Only the id is set on the UserModel, which is all the delete path needs here.
        main.mainPresenter.onDeleteObserverClick(UserModel().apply { id = d1.id })
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil { server.links.none { it.doctor == d1.id } })
    }
}
