/*
 * Builds and shows a confirmation dialog as soon as it is constructed, passing the user's answer
 * to the callback.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog

import ru.garrera.ritmer.R

class DisableMonitoringDialog(
    context: Context,
    action: (disable:Boolean) -> Unit
) {
    init {
        AlertDialog.Builder(context)
            .setView(R.layout.dialog_monitoring_disable)
            .setPositiveButton(R.string.Ok) { _, _ -> action(true) }
            .setNegativeButton(R.string.cancel) { _, _ -> action(false) }
            .setOnCancelListener { action(false) }
            .create()
            .show()

    }
}
