/*
 * Runnable that shows the enable-notifications dialog, whose callback opens
 * EnableNotificationActivity. It clears needForceShowEnableNotificationsDialog first, which
 * consumes the flag that RecordCompletedNextAction sets when it could not show the dialog itself.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.Intent

import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.ui.dialog.EnableNotificationsDialog

class EnableNotificationsRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        SharedPreference.needForceShowEnableNotificationsDialog = false
        EnableNotificationsDialog(activity, {
            activity.startActivity(Intent(activity, EnableNotificationActivity::class.java))
        })
    }
}
