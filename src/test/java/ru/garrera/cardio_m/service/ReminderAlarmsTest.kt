/*
 * Checks weekly manual-record reminders, from the settings switches through AlarmManager and back.
 * Toggling a switch makes the app start AlarmService. runAlarmService drains the started-service
 * queue and runs each AlarmService intent as an IntentService, so alarm changes appear only after
 * it is called.
 */
package ru.garrera.cardio_m.service

import android.app.AlarmManager
import android.app.NotificationManager
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.widget.Switch
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.garrera.cardio_m.MainTest
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.signIn
import ru.garrera.cardio_m.shown
import ru.garrera.cardio_m.ui.fragment.HealthAtlasFragment
import ru.garrera.cardio_m.ui.fragment.SettingsNotificationFragment

class ReminderAlarmsTest : MainTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    /** Runs the AlarmService intents the app started, as the system would. */
    private fun runAlarmService() {
        // Pops started intents until none are left; intents for other services are dropped.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className == AlarmService::class.java.name)
                Robolectric.buildIntentService(AlarmService::class.java, intent).create().handleIntent().destroy()
        }
    }

    @Test
    fun weeklyReminderNotifiesReschedulesAWeekLaterAndCancels() {
        signIn()
        val main = openMain()
        assertTrue(idleUntil { main.shown() is HealthAtlasFragment })
        main.mainPresenter.openNotificationSettings()
        assertTrue(idleUntil { (main.shown() as? SettingsNotificationFragment)?.view != null })
        val v = main.shown()!!.view!!
        v.findViewById<Switch>(R.id.notificationEnableSwitch).isChecked = true
        v.findViewById<android.view.View>(R.id.addNotificationButton).performClick()
        val list = v.findViewById<RecyclerView>(R.id.notificationsRecyclerView)
        assertTrue(idleUntil { list.childCount == 1 })
        list.getChildAt(0).findViewById<Switch>(R.id.notificatonIsEnabled).isChecked = true
        runAlarmService()
        // One enabled reminder yields seven alarms, and exactly one of them falls on today's
        // weekday.
        assertEquals(7, alarms.scheduledAlarms.size)
        val today = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
        val todays = alarms.scheduledAlarms.single { Calendar.getInstance().apply { timeInMillis = it.triggerAtTime }[Calendar.DAY_OF_WEEK] == today }
        alarms.fireAlarm(todays)
        // The condition is never met, so this just waits out 500 ms while the fired alarm is
        // handled.
        idleUntil(500) { false }
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(posted.any { shadowOf(it).contentText == app.getString(R.string.time_to_make_manual_record) })
        // Handling the alarm reschedules it: still seven alarms, one of them exactly 7 days after
        // the fired one.
        runAlarmService()
        assertEquals(7, alarms.scheduledAlarms.size)
        assertTrue(alarms.scheduledAlarms.any { it.triggerAtTime == todays.triggerAtTime + 7 * DateUtils.DAY_IN_MILLIS })
        list.getChildAt(0).findViewById<Switch>(R.id.notificatonIsEnabled).isChecked = false
        // Turning the reminder off cancels all seven alarms.
        runAlarmService()
        assertEquals(0, alarms.scheduledAlarms.size)
    }
}
