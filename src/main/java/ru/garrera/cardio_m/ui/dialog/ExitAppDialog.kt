/*
 * Asks the user to confirm leaving and finishes the given activity on confirm; the negative button
 * has no listener, so it only closes the dialog.
 */
package ru.garrera.cardio_m.ui.dialog

import android.app.Activity
import android.support.v7.app.AlertDialog

import ru.garrera.ritmer.R

class ExitAppDialog(activity: Activity) {


    init {
        AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.exit))
                .setMessage(activity.getString(R.string.dialog_exit_app_message))
                .setPositiveButton(activity.getString(R.string.do_exit)) { _, _ -> activity.finish() }
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .create().show()
    }

}
