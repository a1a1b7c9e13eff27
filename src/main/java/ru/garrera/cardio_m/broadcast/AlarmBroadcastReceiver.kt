/*
 * Handles a weekly reminder alarm. When notifications are enabled and the alarm's weekday is
 * today, it posts a reminder that opens MainActivity and asks AlarmService to schedule the same
 * slot one week later. The scheduled time and notification id arrive in intent extras under
 * AlarmService's keys. Otherwise it only logs why nothing was shown.
 */
package ru.garrera.cardio_m.broadcast

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.util.Log
import ru.garrera.cardio_m.notification.NotificationHelper
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.service.AlarmService
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.ritmer.R
import java.util.Calendar
import java.util.Date

class AlarmBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val notificationEnable = SharedPreference.isNotificationEnable
        if (notificationEnable) {
            val calendar = Calendar.getInstance()

            val nextTime = Date(intent.getLongExtra(AlarmService.EXTRA_ALARM_TIME, 0))
            // A missing id extra becomes -1 and is passed back to the service as is.
            val notificationID = intent.getIntExtra(AlarmService.EXTRA_PARAM_NOTIFICATION_ID, -1)

            calendar.time = nextTime

            val now = Calendar.getInstance()

            val nextDay = calendar.get(Calendar.DAY_OF_WEEK)
            val today = now.get(Calendar.DAY_OF_WEEK)
            // Only the weekday is compared, not the full date, so an alarm delivered on the same
            // weekday of a later week still fires.
            if (nextDay == today) {
                val intentNotification = PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, MainActivity::class.java)
                        .setAction("e_v_o")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    0
                )
                NotificationHelper.addNotification(context, context.getString(R.string.time_to_make_manual_record), intentNotification)

                //update next time:
                calendar.timeInMillis = calendar.timeInMillis + 7 * DateUtils.DAY_IN_MILLIS

                val nextNotificationTimeCalendar = calendar.time
                // Example of the index: Sunday (1) gives (1+5)%7 = 6, Monday (2) gives 0.
                AlarmService.updateNotificationTime(
                    context,
                    nextNotificationTimeCalendar.time,
                    (nextDay + 5) % 7, // DAY_OF_WEEK (Sunday = 1) to the service's Monday-first 0..6 index
                    notificationID
                )
            } else {
                Log.e("AlarmBroadcastReceiver", "onReceive: wrong date $nextTime")
            }
        } else {
            Log.e("AlarmBroadcastReceiver", "onReceive: notification disabled")
        }
    }
}
