/*
 * Schedules automatic recordings through AlarmManager around a start marker stored in
 * SharedPreference. scheduleAutoRecord stores the marker, or moves it into the future if it has
 * passed, and callAutoRecord arms a wake-up alarm at that time. moveMarker advances the marker by
 * the configured interval. A separate wake-up alarm, one minute ahead, targets the same broadcast
 * receiver. Helper methods manage notifications and search the button-press history for free gaps.
 */
package ru.garrera.cardio_m.record

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.abs

import ru.garrera.cardio_m.broadcast.AutoRecordBroadcastReceiver
import ru.garrera.cardio_m.notification.NotificationHelper
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.ritmer.R

object AutoRecordManager {

    /**
     * These request codes keep the auto-record alarm and the wake-up alarm as distinct
     * PendingIntents, although both target the same receiver intent. Cancelling one leaves the
     * other armed.
     */
    private val autoAlarmId = 147
    private val wakeUpAlarmId = 146
    private val notificationId = 654

    /**
     * The !! throws when no marker is stored; a stored value of 0 is treated by
     * updateNextRecordTime as nothing scheduled.
     */
    private val autoRecordStartMarker: Long
        get() = SharedPreference.autoRecordMarker!!

    private fun setAutoRecordStartMarker(timestamp: Long) {
        SharedPreference.autoRecordMarker = timestamp
    }

    fun updateNextRecordTime(context: Context) {
        val nextRecordTime = autoRecordStartMarker
        Log.d(javaClass.simpleName, "updateNextRecordTime: nextRecordTime = ${nextRecordTime}")
        // Zero means no recording is pending, so the wake-up alarm and all notifications are
        // cleared instead.
        if (nextRecordTime != 0L) {
            scheduleAutoRecord(nextRecordTime)
            // Reads the marker again rather than reusing nextRecordTime, because
            // scheduleAutoRecord may have moved a past time forward.
            callAutoRecord(context, autoRecordStartMarker)
        } else {
            cancelWakeupTimer(context)
        }
    }

    private fun callAutoRecord(context: Context, pendingTime: Long) {

        val pendingAlarmIntent = getAutoAlarmIntent(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager


        // Cancelling first with the same request code leaves at most one pending auto-record
        // alarm.
        alarmManager.cancel(pendingAlarmIntent)
        alarmManager.set(
            AlarmManager.RTC_WAKEUP,
            pendingTime,
            pendingAlarmIntent
        )
    }

    fun moveMarker(isSuccessful: Boolean = false) {
        if (isSuccessful) {
            // The refresh receives the marker of the attempt just finished, before it is advanced.
            AutoLateRecordManager.refreshRecords(autoRecordStartMarker)
        }
        // The interval is in minutes: with 30, the marker moves by 30 × 60,000 = 1,800,000 ms.
        val newMarker = autoRecordStartMarker + SharedPreference.autoRecordInterval * 60_000
        setAutoRecordStartMarker(newMarker)

        Log.i("AutoRecord", "move marker to ${Date(autoRecordStartMarker)}")
    }


    fun scheduleAutoRecord(nextRecordTime: Long) {
        val autoRecordEnable = SharedPreference.autoRecordEnable
        Log.d(javaClass.simpleName, "scheduleAutoRecord: autoRecordEnable = ${autoRecordEnable}")
        // When auto-recording is off, nothing is stored and the marker keeps its previous value.
        if (autoRecordEnable) {
            setAutoRecordStartMarker(nextRecordTime)

            // A missed time is not replayed. The marker is reset to now and then advanced one
            // interval, giving now + 30 min with a 30-minute interval, and a refresh flag is
            // raised.
            if (nextRecordTime < System.currentTimeMillis()) {
                SharedPreference.needRefreshHealthAtlas = true
                setAutoRecordStartMarker(System.currentTimeMillis())
                moveMarker()
            }
            val timeZone = SimpleDateFormat("HH:mm:ss", Locale.US)
                .format(Date(autoRecordStartMarker))
            Log.d(javaClass.simpleName, "scheduleAutoRecord: Автоматическое снятие в $timeZone")
        }
    }

    private fun getWakeupAlarmIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context,
        wakeUpAlarmId,
        Intent(context, AutoRecordBroadcastReceiver::class.java),
        PendingIntent.FLAG_CANCEL_CURRENT
    )

    private fun getAutoAlarmIntent(context: Context) = PendingIntent.getBroadcast(
        context,
        autoAlarmId,
        Intent(context, AutoRecordBroadcastReceiver::class.java),
        PendingIntent.FLAG_CANCEL_CURRENT
    )

    fun cancelWakeupTimer(context: Context) {
        val pendingAlarmIntent = getWakeupAlarmIntent(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingAlarmIntent)
        NotificationHelper.cancelAll(context)
    }

    private fun setWakeupTimer(context: Context) {
        val pendingAlarmIntent = getWakeupAlarmIntent(context)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Fires one minute after the call; FLAG_CANCEL_CURRENT in getWakeupAlarmIntent replaces
        // any earlier PendingIntent with this request code.
        alarmManager.set(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + 60_000L,
            pendingAlarmIntent
        )
    }

    fun checkWakeupTimer(context: Context) {
        // The wake-up alarm is armed only when auto-recording is enabled and some marker exists;
        // otherwise it is cancelled together with all notifications.
        if (SharedPreference.autoRecordEnable && SharedPreference.autoRecordMarker != null)
            setWakeupTimer(context)
        else
            cancelWakeupTimer(context)
    }

    fun cancelNotification(context: Context) {
        NotificationHelper.cancel(context, notificationId)
    }

    /**
     * Values are signed timestamps in the same unit as startTime and endTime, and the sign drives
     * the start flag. Returns true when the flag is clear and the next in-window value lies more
     * than 300,000 ms past the previous one, or the window ends that long after the last value.
     */
    fun checkForAvailability(startTime: Long, endTime: Long): Boolean {
        val button = SharedPreference.notAttachmentToBodyArray

        // A trailing negative entry is dropped from the list before filtering.
        if (button.lastOrNull()?.let { it < 0 } == true) {
            button.removeAt(button.size - 1)
        }

        val timestamps = button
            .filter {
                abs(it) in startTime..endTime
            }
        // The flag starts set only if the first in-window value is positive; then the gap between
        // startTime and that value is never checked.
        var start = timestamps.firstOrNull()?.let { it > 0 } == true
        var lastEnd = startTime
        timestamps.forEach {
            if (!start) {
                if (abs(it) - lastEnd > 5 * 60_000) {
                    return true
                } else {
                    // For a window 0..20 min holding only -4 min, the 4-minute gap is too short
                    // and start becomes true. The final check then fails, and the method returns
                    // false.
                    start = it < 0
                }
            } else {
                start = false
            }
            lastEnd = abs(it)
        }

        // With no in-window values, start is false and lastEnd equals startTime, so any window
        // longer than five minutes returns true.
        return if (!start && endTime - lastEnd > 5 * 60_000L)
            true
        else false
    }

    fun setProgressNotification(context: Context) {
        NotificationHelper.setActiveNotification(
            context,
            context.getString(R.string.Idet_avtomaticheskoe_snjatie_pokazateley),
            70
        )
    }

    fun cancelProgressNotification(context: Context) {
        // 70 is the same number passed to setActiveNotification, which is separate from
        // notificationId 654 used by cancelNotification.
        NotificationHelper.cancel(context, 70)
    }

    private var format = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
}
