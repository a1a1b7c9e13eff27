/*
 * Asks the user to confirm logging out and runs the logout callback only when the positive button
 * is pressed; the negative button and back press just close the dialog.
 */
package ru.garrera.cardio_m.ui.dialog

import android.app.Activity
import android.support.v7.app.AlertDialog

import ru.garrera.ritmer.R

class LogoutAppDialog(activity: Activity, doLogout: () -> Unit) {

    init {
        AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.logout_title))
                .setMessage(activity.getString(R.string.dialog_logout))
                .setPositiveButton(activity.getString(R.string.do_exit)) { _, _ ->
                    doLogout.invoke()
                }
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .create().show()
    }
}
