/*
 * Runnable that asks whether to continue an interrupted USB upload and passes the answer to
 * onResume or onCancel.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.DialogInterface
import android.support.v7.app.AlertDialog

import ru.garrera.ritmer.R

class ResumeUsbDownloadRunnable(
    private val activity: MainActivity, 
    private val onResume: () -> Unit, 
    private val onCancel: () -> Unit) : Runnable {

    override fun run() {
        // Because the dialog is not cancelable, back and outside taps cannot close it, so the user
        // must pick a button and exactly one of the two callbacks runs.
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.continue_upload))
            .setMessage(activity.getString(R.string.continue_upload_description))
            .setCancelable(false)
            .setPositiveButton(R.string.label_continue) { _, _ -> onResume() }
            .setNegativeButton(R.string.cancel) { _, _ -> onCancel() }
            .create()
            .show()
    }
}
