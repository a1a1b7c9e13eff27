/*
 * Checks how MessagingService handles data pushes, chosen by their action field. With
 * SharedPreference.isAppOpen false it posts notifications; with it true it sends broadcasts
 * instead. push builds the service with Robolectric and runs one start command, so every call is a
 * separate delivery. Notifications and broadcasts accumulate over a test, which is why the checks
 * use single, any or a count.
 */
package ru.garrera.cardio_m.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.garrera.cardio_m.AppTest
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.signIn
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.activity.ObservingRequestActivity

class MessagingServiceTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Delivers a push with [data] as FCM hands it to the service: the fields as the intent's extras. */
    private fun push(vararg data: Pair<String, String>) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").apply { data.forEach { putExtra(it.first, it.second) } }
        // Start command with no flags and start id 1, as one delivery.
        Robolectric.buildService(MessagingService::class.java, intent).create().startCommand(0, 1)
    }

    private fun broadcasts(action: String) = shadowOf(app).broadcastIntents.filter { it.action == action }

    private fun text(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun ecgAccessRequestAndAnswer() {
        signIn()
        SharedPreference.isAppOpen = false
        push("action" to "request_ecg_access", "userId" to "41", "username" to "+79031112233", "name" to "Petr")
        val request = notifications.single()
        assertTrue(text(request).contains("Petr"))
        // The notification's PendingIntent opens ObservingRequestActivity with the requester's
        // userId as the observerId extra.
        val opens = shadowOf(request.contentIntent).savedIntent
        assertEquals(ObservingRequestActivity::class.java.name, opens.component!!.className)
        assertEquals(41L, opens.getLongExtra("observerId", 0))

        SharedPreference.isAppOpen = true
        // With the app open, the same request arrives as a broadcast carrying the observer id, not
        // as a notification.
        push("action" to "request_ecg_access", "userId" to "42", "username" to "+79034445566", "name" to "Ivan", "autoAccept" to "0")
        assertEquals(42L, broadcasts("ru.garrera.cardio_m.ObseringRequest").single().getLongExtra("observerId", 0))

        SharedPreference.isAppOpen = false
        push("action" to "accept_ecg_access", "userId" to "43", "username" to "+79035556677", "name" to "Olga")
        // An acceptance marks the atlas for refresh, and its notification names the user as "name
        // (phone)".
        assertTrue(SharedPreference.needRefreshHealthAtlas)
        assertTrue(notifications.any { text(it).contains("Olga (+79035556677)") })
        SharedPreference.isAppOpen = true
        push("action" to "reject_ecg_access", "userId" to "44", "username" to "+79035556688", "name" to "Anna")
        // A rejection while the app is open sends one update_user broadcast whose r_a extra is
        // false.
        assertEquals(listOf(false), broadcasts("update_user").map { it.getBooleanExtra("r_a", true) })
    }

    @Test
    fun badEcgAlertFollowsSwitchesAndMutedPatients() {
        val me = signIn()
        SharedPreference.isAppOpen = false
        // The patient field is a JSON string; here it describes the signed-in user.
        push("action" to "bad_ecg_detected", "patient" to "{\"id\":${me.id},\"username\":\"${me.username}\"}", "ecgId" to "7")
        val alert = shadowOf(notifications.single().contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, alert.component!!.className)
        // Tapping the alert opens MainActivity with action e_v_r and the ecg id in _e.
        assertEquals("e_v_r" to 7L, alert.action to alert.getLongExtra("_e", 0))

        SharedPreference.patientsWithDisabledNotifications = mutableListOf(77L)
        push("action" to "bad_ecg_detected", "patient" to "{\"id\":77,\"username\":\"+79030000077\"}", "name" to "Muted", "ecgId" to "8")
        SharedPreference.isStrangeHearthActivitySwitchEnabled = false
        push("action" to "bad_ecg_detected", "patient" to "{\"id\":${me.id},\"username\":\"${me.username}\"}", "ecgId" to "9")
        // Neither muted patient 77 nor the user's own alert after the switch is turned off adds a
        // notification, so only the first one remains.
        assertEquals(1, notifications.size)

        SharedPreference.isAppOpen = true
        push("action" to "bad_ecg_detected", "patient" to "{\"id\":78,\"username\":\"+79030000078\"}", "name" to "Petr", "ecgId" to "10")
        val open = broadcasts("e_v_r").single()
        // With the app open, an alert about another patient is broadcast as e_v_r with ecg id,
        // user id and "name (phone)".
        assertEquals(listOf(10L, 78L), listOf(open.getLongExtra("_e", 0), open.getLongExtra("_u", 0)))
        assertEquals("Petr (+79030000078)", open.getStringExtra("u_n"))
    }
}
