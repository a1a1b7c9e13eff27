/*
 * Starts a service, or, if one with the same class name is already running, hands it the intent as
 * a broadcast whose action is that class name. From Android O the start uses
 * startForegroundService, which requires the service to call startForeground promptly;
 * createServiceNotification posts that foreground notification. The Boolean result is true when a
 * broadcast was sent and false when a start was requested.
 */
package ru.garrera.cardio_m.util

import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import ru.garrera.cardio_m.notification.NotificationHelper
import ru.garrera.ritmer.R

/**
 * The intent needs an explicit component, since it.className is read unless isCurrentActivity is
 * true.
 */
fun Context.startServiceInForeground(action: Intent, isCurrentActivity: Boolean = false) = action.component.let {
    if (!isCurrentActivity) {
        // A running service gets the intent as a broadcast instead of being restarted
        if (isMyServiceRunning(name = it.className)) {
            sendBroadcast(
                Intent(it.className).apply {
                    if (action.extras != null) putExtras(action.extras)
                    // The original action travels as an "action" extra, because the broadcast's
                    // own action is the class name.
                    if (action.action != null) putExtra("action", action.action)
                }
            )
            return@let true
        }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        startForegroundService(action)
    else
        startService(action)

    return@let false
}

/**
 * Java-callable form that takes the context explicitly.
 */
@JvmName("startServiceInForegroundOf") fun startServiceInForeground(context: Context, action: Intent, isCurrentActivity: Boolean = false) = context.startServiceInForeground(action, isCurrentActivity)

private fun Context.isMyServiceRunning(name: String): Boolean {
    val manager: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // From Android O this lists only the caller's own services.
    for (service: ActivityManager.RunningServiceInfo in manager.getRunningServices(Integer.MAX_VALUE)) {
        if (name == service.service.className)
            return true
    }
    return false
}

fun Service.createServiceNotification() {
    NotificationHelper.setActiveNotification(
        context = this,
        message = getString(R.string.service_in_running),
        notificationId = 72, shouldStartInForegroundWithId = true
    )
}
