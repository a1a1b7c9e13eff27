/*
 * Records the id of a dismissed notification in NotificationHelper's canceled list.
 */
package ru.garrera.cardio_m.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import ru.garrera.cardio_m.notification.NotificationHelper

class NotificationDismissBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // getInt returns 0 when the key is absent, so only a missing intent or extras skips the
        // call.
        val notifId = intent?.extras?.getInt("notification_id")
        notifId?.let {
            Log.d(javaClass.simpleName, "onReceive: add to canceled $notifId")
            NotificationHelper.addToCanceledList(notifId)
        }
    }
}
