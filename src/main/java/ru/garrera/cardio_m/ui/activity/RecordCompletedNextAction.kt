/*
 * After a record completes, tells the main presenter to open the health atlas and, unless
 * hasEnableNotificationAlert is already set, offers the enable-notifications dialog 20 seconds
 * later.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.Intent
import android.os.Handler
import android.widget.LinearLayout

import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.ui.dialog.EnableNotificationsDialog

class RecordCompletedNextAction(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        activity.mainPresenter.openHealthAtlasAfterRecord()

        if (!SharedPreference.hasEnableNotificationAlert) {
            // If the screen is gone by then, the dialog is shown on the next start instead
            Handler().postDelayed({
                val viewRoot = activity.findViewById<LinearLayout>(R.id.viewRoot)
                // A missing viewRoot is taken to mean the screen is gone; the alert flag is set
                // only once the dialog is actually shown.
                if (viewRoot != null) {
                    SharedPreference.hasEnableNotificationAlert = true
                    EnableNotificationsDialog(activity, {
                        activity.startActivity(Intent(activity, EnableNotificationActivity::class.java))
                    })
                }
                else {
                    // hasEnableNotificationAlert stays false here, so a later completed record
                    // schedules this check again as well.
                    SharedPreference.needForceShowEnableNotificationsDialog = true
                }
            }, 20000)
        }
    }
}
