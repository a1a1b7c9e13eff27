/*
 * Schedules, reschedules and cancels exact wake-up alarms that deliver one broadcast to
 * AlarmBroadcastReceiver per selected weekday. Callers use the companion helpers, which pack an
 * action and extras into an Intent and start the service through startServiceInForeground. As an
 * IntentService, it handles those intents one at a time on a worker thread, and onHandleIntent
 * sends each to updateAlarmTime, setNotification or cancelNotification. Each alarm is keyed by the
 * request code notificationId + day, with day from 0 to 6, so scheduling and cancelling must both
 * use that same sum.
 */
package ru.garrera.cardio_m.service

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import java.util.Calendar
import java.util.Date
import ru.garrera.cardio_m.broadcast.AlarmBroadcastReceiver
import ru.garrera.cardio_m.util.createServiceNotification
import ru.garrera.cardio_m.util.startServiceInForeground

class AlarmService : IntentService("AlarmService") {
    companion object {
        private const val ACTION_SET_ALARM_TIME =
            "ru.garrera.cardio_m.service.action.ALARM_SET"
        private const val ACTION_UPDATE_ALARM_TIME =
            "ru.garrera.cardio_m.service.action.ALARM_UPDATE"
        private const val ACTION_CANCEL_ALARM =
            "ru.garrera.cardio_m.service.action.ALARM_CANCEL"

        private const val EXTRA_PARAM_HOUR =
            "ru.garrera.cardio_m.service.extra.HOUR"
        private const val EXTRA_PARAM_MINUTE =
            "ru.garrera.cardio_m.service.extra.MINUTE"
        private const val EXTRA_PARAM_TIME =
            "ru.garrera.cardio_m.service.extra.TIME"
        private const val EXTRA_PARAM_DAY =
            "ru.garrera.cardio_m.service.extra.DAYS"
        /**
         * Public, unlike the other keys, so code outside this class can read the notification id
         * extra by the same name.
         */
        val EXTRA_PARAM_NOTIFICATION_ID =
            "ru.garrera.cardio_m.service.extra.NOTIFICATION_ID"
        /**
         * Extra key for the exact firing time, in epoch milliseconds, that setNotification
         * attaches to each broadcast.
         */
        val EXTRA_ALARM_TIME = "ru.garrera.cardio_m.service.extra.AlarmTime"

        /**
         * Starts this service to perform action for set the alarm time to notification.
         */
        fun setNotificationTime(
            context: Context,
            selectedDays: ArrayList<Int>,
            hour: Int,
            minute: Int,
            notificationId: Int
        ) {
            // An empty selection means no reminders at all, so existing alarms for this id are
            // cancelled and nothing is scheduled.
            if (selectedDays.isEmpty()) {
                cancelNotification(context, notificationId)
            } else {
                val intent = Intent(context, AlarmService::class.java).apply {
                    action = ACTION_SET_ALARM_TIME
                    // Days travel as an IntArray of indexes from 0 (Monday) to 6 (Sunday), as
                    // mapped in setNotification.
                    putExtra(EXTRA_PARAM_DAY, selectedDays.toIntArray())
                    putExtra(EXTRA_PARAM_HOUR, hour)
                    putExtra(EXTRA_PARAM_MINUTE, minute)
                    putExtra(EXTRA_PARAM_NOTIFICATION_ID, notificationId)
                }
                context.startServiceInForeground(intent)
            }
        }


        /**
         * Starts this service to perform action for update the alarm time of notification.
         */
        fun updateNotificationTime(context: Context, time: Long, day: Int, notificationId: Int) {
            val intent = Intent(context, AlarmService::class.java).apply {
                action = ACTION_UPDATE_ALARM_TIME
                putExtra(EXTRA_PARAM_TIME, time)
                putExtra(EXTRA_PARAM_DAY, day)
                putExtra(EXTRA_PARAM_NOTIFICATION_ID, notificationId)
            }
            context.startServiceInForeground(intent)
        }

        /**
         * Cancel the notification with appropriate id.
         */
        fun cancelNotification(context: Context, notificationId: Int) {
            val intent = Intent(context, AlarmService::class.java).apply {
                action = ACTION_CANCEL_ALARM
                putExtra(EXTRA_PARAM_NOTIFICATION_ID, notificationId)
            }
            context.startServiceInForeground(intent)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        intent?.run {
            when (action) {
                // A missing hour defaults to 12, a missing minute to 0 and a missing id to -1.
                ACTION_SET_ALARM_TIME -> updateAlarmTime(
                    intent.getIntArrayExtra(EXTRA_PARAM_DAY),
                    intent.getIntExtra(EXTRA_PARAM_HOUR, 12),
                    intent.getIntExtra(EXTRA_PARAM_MINUTE, 0),
                    intent.getIntExtra(EXTRA_PARAM_NOTIFICATION_ID, -1)
                )
                ACTION_UPDATE_ALARM_TIME -> {
                    val time = intent.getLongExtra(EXTRA_PARAM_TIME, 0)
                    // Hour and minute are passed as 0 because a non-null time makes
                    // setNotification ignore them; the day is still used for the request code and
                    // the extra.
                    setNotification(
                        intent.getIntExtra(EXTRA_PARAM_DAY, 0), 0, 0,
                        intent.getIntExtra(EXTRA_PARAM_NOTIFICATION_ID, -1), time
                    )
                }
                ACTION_CANCEL_ALARM -> cancelNotification(
                    intent.getIntExtra(
                        EXTRA_PARAM_NOTIFICATION_ID,
                        -1
                    )
                )
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // From Android O onward, createServiceNotification runs before super dispatches the intent
        // to the worker thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createServiceNotification()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the notification that was shown while the service ran in
            // the foreground.
            stopForeground(true)
        }
        super.onDestroy()
    }

    private fun updateAlarmTime(days: IntArray?, hour: Int, minute: Int, notificationId: Int) {
        Log.i(this::class.java.simpleName, "updateNotification ID = $notificationId")
        // All seven day slots for this id are cleared first, so days that were dropped from the
        // selection lose their old alarms.
        cancelNotification(notificationId)
        // A null array leaves the alarms cancelled and schedules nothing.
        days?.forEach { day ->
            setNotification(day, hour, minute, notificationId)
        }
    }

    private fun setNotification(
        day: Int,
        hour: Int,
        minute: Int,
        notificationId: Int,
        time: Long? = null
    ) {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Any index outside 0..6 falls back to Monday for the weekday, but the raw value is still
        // used in the request code.
        val preparedDay = when (day) {
            0 -> Calendar.MONDAY
            1 -> Calendar.TUESDAY
            2 -> Calendar.WEDNESDAY
            3 -> Calendar.THURSDAY
            4 -> Calendar.FRIDAY
            5 -> Calendar.SATURDAY
            6 -> Calendar.SUNDAY
            else -> Calendar.MONDAY
        }

        val calendar =
            if (time != null) {
                Calendar.getInstance().apply {
                    this.time = Date(time)
                }
            } else {
                val calendar = Calendar.getInstance().apply {
                    // This sets the weekday within the calendar's current week while keeping the
                    // date's week, so the result can fall earlier than now.
                    this[Calendar.DAY_OF_WEEK] = preparedDay
                    this[Calendar.HOUR_OF_DAY] = hour
                    this[Calendar.MINUTE] = minute
                    this[Calendar.SECOND] = 0
                }

                // If it is Wednesday 15:00 and the target is Monday 09:00, the computed Monday is
                // already past, so 7 days are added to fire next Monday.
                if (calendar.timeInMillis < Calendar.getInstance().timeInMillis) {
                    Log.i(
                        this::class.java.simpleName,
                        "setNotification: already pass date ${Date(calendar.timeInMillis)}. " +
                                "Set in week"
                    )
                    calendar.timeInMillis = calendar.timeInMillis + AlarmManager.INTERVAL_DAY * 7
                }
                calendar
            }

        Log.i(
            this::class.java.simpleName,
            "setNotification: at ${Date(calendar.timeInMillis)}. ID = $notificationId"
        )

        // The receiver gets the scheduled time, the day index and the notification id as extras.
        val intent = Intent(this, AlarmBroadcastReceiver::class.java).apply {
            putExtra(EXTRA_ALARM_TIME, calendar.timeInMillis)
            putExtra(EXTRA_PARAM_DAY, day)
            putExtra(EXTRA_PARAM_NOTIFICATION_ID, notificationId)
        }

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so this
        // broadcast carries the new extras.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            notificationId + day,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )

        // setExact fires only once, and RTC_WAKEUP wakes the device at that wall-clock time.
        alarmManager.setExact(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            pendingIntent
        )
    }

    private fun cancelNotification(notificationId: Int) {
        val intent = Intent(this, AlarmBroadcastReceiver::class.java)
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        Log.i(this::class.java.simpleName, "cancelNotification ID = $notificationId")

        (0..6).map {
            // The intent has no extras, but it still matches the scheduled ones because Intent
            // equality ignores extras.
            PendingIntent.getBroadcast(this, it + notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }.forEach {
            alarmManager.cancel(it)
        }
    }
}
