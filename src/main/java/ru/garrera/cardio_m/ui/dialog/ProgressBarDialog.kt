/*
 * Shows a non-cancelable progress dialog at once on construction and keeps it so that the caller
 * can close it later.
 */
package ru.garrera.cardio_m.ui.dialog

import android.app.Dialog
import android.content.Context

import ru.garrera.ritmer.R

class ProgressBarDialog(context: Context) {
    private var dialog: Dialog? = null

    init {
        try {
            dialog = Dialog(context, R.style.CustomDialog)
            dialog?.setContentView(R.layout.dialog_progress)
            dialog?.setCancelable(false)
            dialog?.show()
        } catch (e: Exception) {
            // Any failure during setup is printed and swallowed, so dialog may stay null or never
            // be shown.
            e.printStackTrace()
        }
    }

    /**
     * This does nothing if setup failed before the dialog was assigned.
     */
    fun dismiss() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }
}
