/*
 * Shows a yes/no alert as soon as an instance is constructed. Choosing yes hands the removal of
 * unsynced data to the host activity's presenter, and no just closes the alert.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.util.Log

import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.ritmer.R

class LogoutUnSyncDataDialog(context: Context) {

    private var listener: ForceLogoutListener? = null

    init {
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.we_have_unsync_data))
            .setPositiveButton(context.getString(R.string.yes)) { _, _ ->
                Log.i("alert dialog", "yes")
                // The context must be a MainActivity, and this cast is evaluated only when yes is
                // tapped; if mainPresenter is null, the nullable cast leaves listener null and the
                // call below is skipped.
                listener = (context as MainActivity).mainPresenter as ForceLogoutListener?
                listener?.removeUnsyncData()
            }
            .setNegativeButton(context.getString(R.string.no), null)
            .create()
            .show()
    }

    interface ForceLogoutListener {
        fun removeUnsyncData()
    }
}
