/*
 * Builds and posts the app's notifications through one entry point, setActiveNotification, which
 * addNotification also forwards to. It picks a channel, applies a big-text or inbox style, and
 * sets tap and dismiss intents. It then either posts through NotificationManager or puts a service
 * in the foreground. Dismissed ids kept in SharedPreference.canceledNotificationsList block
 * reposting of cancelable notifications. Id 324 also bumps a waiting-observer counter.
 */
package ru.garrera.cardio_m.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Vibrator
import android.support.v4.app.NotificationCompat
import android.util.Log

import java.util.Random

import ru.garrera.cardio_m.broadcast.NotificationDismissBroadcastReceiver
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.activity.StartActivity
import ru.garrera.ritmer.R

object NotificationHelper {
    /**
     * isOngoing is inverted when handed to the builder. True makes the notification swipeable and
     * auto-cancelling, while false makes it ongoing.
     */
    fun setActiveNotification(context: Context,
                              message: String = "",
                              notificationId: Int,
                              pushIntent: PendingIntent? = null,
                              shouldVibrate: Boolean = false,
                              title: String? = null,
                              canBeCanceled: Boolean = false,
                              isOngoing: Boolean = true,
                              onlyUpdateText: Boolean = false,
                              shouldStartInForegroundWithId: Boolean = false,
                              shouldPostinPriorityChannel: Boolean = false) {

        // The default tap action opens StartActivity in a new task. With request code 0 and
        // FLAG_UPDATE_CURRENT, every default push shares one PendingIntent.
        val push = pushIntent ?: PendingIntent.getActivity(context,
                0,
                Intent(context, StartActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT)

        Log.d(javaClass.simpleName,
                "setActiveNotification: " +
                        "$message $notificationId $shouldVibrate $title $canBeCanceled $isOngoing $push")
        // A foreground start skips both the user's notification setting and the canceled-id check,
        // so the service notification is always built.
        if (!shouldStartInForegroundWithId) {
            if (!SharedPreference.isNotificationEnable) {
                Log.d(javaClass.simpleName, "setActiveNotification: notifications disabled")
                return
            }

            // Only cancelable notifications consult the dismissed list, and a null list counts as
            // not canceled.
            if (canBeCanceled && notificationIsAlreadyCanceled(notificationId)) {
                Log.d(javaClass.simpleName,
                        "setActiveNotification: notificationIsAlreadyCanceled($notificationId) = " +
                                notificationIsAlreadyCanceled(notificationId))
                return //if already canceled then do nothing
            }
        }

        // 324 is the id of the waiting observers notification
        if (notificationId == 324) {
            // The counter goes up on every post with id 324, including reposts of the same
            // notification, and this file never lowers it.
            SharedPreference.waitingObserverCount = SharedPreference.waitingObserverCount + 1
        }
        val waitingNumber = SharedPreference.waitingObserverCount

        // On O and later the channel is warning for foreground or priority posts and default
        // otherwise. For example, addNotification with shouldVibrate true lands on the warning
        // channel but does not vibrate.
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) with(NotificationCompat.Builder(context, if (shouldStartInForegroundWithId || shouldPostinPriorityChannel) "ru.garrera.cardio_m.RITMER.warning" else "ru.garrera.cardio_m.RITMER.default")) {
            title?.let { setContentTitle(it) }
            setContentText(message)
            setSmallIcon(R.drawable.icon_push)
            setStyle(NotificationCompat.BigTextStyle().bigText(message))
            // With more than one waiting observer, the inbox style replaces the big-text style set
            // just above, since a builder keeps only the last style.
            if (notificationId == 324 && waitingNumber > 1) {
                setStyle(NotificationCompat.InboxStyle()
                        .addLine(context.getString(R.string.request_observing_title))
                        .setSummaryText(context.getString(R.string.from_some_users)))
            }
            setColor(context.resources.getColor(R.color.colorAccent))
            setOngoing(!isOngoing)
            if (canBeCanceled) {
                // The delete intent broadcasts this id to NotificationDismissBroadcastReceiver
                // when the user dismisses the notification.
                setDeleteIntent(createOnDismissedIntent(context, notificationId))
            }
            if (onlyUpdateText) {
                setOnlyAlertOnce(true)
            }
            // Vibration runs directly through Vibrator at build time rather than as a notification
            // setting.
            if (shouldVibrate) {
                val v: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // Vibrate for 500 milliseconds
                v.vibrate(500)
            }
            build()
        } else with(NotificationCompat.Builder(context)) {
            title?.let { setContentTitle(it) }
            setContentText(message)
            setSmallIcon(R.drawable.icon_push)
            setStyle(NotificationCompat.BigTextStyle().bigText(message))
            if (notificationId == 324 && waitingNumber > 1) {
                setContentText(context.getString(R.string.request_observing_title))
                setStyle(NotificationCompat.InboxStyle()
                        .addLine(context.getString(R.string.request_observing_title))
                        .setSummaryText(context.getString(R.string.from_some_users)))
            }
            setColor(context.resources.getColor(R.color.colorAccent))
            setOngoing(!isOngoing)
            if (canBeCanceled) {
                setDeleteIntent(createOnDismissedIntent(context, notificationId))
            }
            if (onlyUpdateText) {
                setOnlyAlertOnce(true)
            }
            if (shouldVibrate) {
                val v: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // Vibrate for 500 milliseconds
                v.vibrate(500)
            }
            build()
        }
        // Grouped observer requests override any supplied pushIntent and open MainActivity with an
        // action chosen by SharedPreference.isAppOpen. The differing actions keep the two
        // PendingIntents distinct despite sharing request code 0.
        if (notificationId == 324 && waitingNumber > 1) {
            notification.contentIntent =
                    if (SharedPreference.isAppOpen) {
                        PendingIntent.getActivity(context,
                                0,
                                Intent(context, MainActivity::class.java).setAction("action_update_list_observers")
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                0)
                    } else {
                        PendingIntent.getActivity(context,
                                0,
                                Intent(context, MainActivity::class.java).setAction("open_requests_observing_list")
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                0)
                    }
        } else {
            notification.contentIntent = push
        }
        // Replaces every flag except only-alert-once, including the ongoing flag set by the
        // builder, so auto cancel wins whenever isOngoing is true.
        if (isOngoing) {
            notification.flags = Notification.FLAG_AUTO_CANCEL or
                    (notification.flags and Notification.FLAG_ONLY_ALERT_ONCE)
        }
        // These LED timings are set on the built Notification. On O and later, lights follow the
        // channel instead.
        notification.ledOnMS = 3000
        notification.ledOffMS = 3000

        if (shouldStartInForegroundWithId) {
            // Here context must be a Service, or the cast throws. The foreground notification
            // always uses id 72, ignoring notificationId.
            val service = context as Service
            service.startForeground(72, notification)
        } else {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(notificationId, notification)
        }
    }

    /**
     * Add and remove do nothing while the stored list is null, and only clearCanceledList sets a
     * fresh list. Adding an id twice stores it twice, and minus drops only the first copy.
     */
    fun addToCanceledList(id: Int) {
        SharedPreference.canceledNotificationsList = SharedPreference
                .canceledNotificationsList
                ?.plus(id)
    }

    fun removeFromCanceledList(id: Int) {
        SharedPreference.canceledNotificationsList =
                SharedPreference.canceledNotificationsList
                        ?.minus(id)
    }

    fun clearCanceledList() {
        SharedPreference.canceledNotificationsList = arrayListOf()
    }

    private fun notificationIsAlreadyCanceled(notificationId: Int) =
            SharedPreference.canceledNotificationsList?.contains(notificationId) ?: false

    /**
     * The random default id gives each call a new notification instead of replacing one. Its posts
     * are swipeable and not cancel-tracked.
     */
    fun addNotification(context: Context, message: String, pushIntent: PendingIntent? = null, notificationId: Int = Random().nextInt(), title: String? = null, shouldVibrate: Boolean = false) {
        setActiveNotification(context, message, notificationId, pushIntent, false, title, false, true, false, false, shouldPostinPriorityChannel = shouldVibrate)
    }

    fun cancelAll(context: Context) {
        val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    fun cancel(context: Context, notificationId: Int) {
        val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }

    /**
     * The request code is the notification id, so each id gets its own PendingIntent. Flags 0
     * reuse the first one created for that id.
     */
    private fun createOnDismissedIntent(context: Context, notificationId: Int): PendingIntent {
        val intent = Intent(context, NotificationDismissBroadcastReceiver::class.java)
        intent.putExtra("notification_id", notificationId)

        val pendingIntent = PendingIntent.getBroadcast(context.applicationContext, notificationId, intent, 0)
        return pendingIntent
    }
}
