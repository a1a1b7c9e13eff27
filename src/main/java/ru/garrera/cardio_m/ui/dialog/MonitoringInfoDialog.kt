/*
 * Shows an info dialog with a close button and a button that calls whatIt.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog

import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.ritmer.R

class MonitoringInfoDialog(context: Context, whatIt: () -> Unit) {
    init {
        AlertDialog.Builder(context)
            .setView(R.layout.dialog_monitoring_info)
            .setPositiveButton(R.string.close, null)
            .setNegativeButton(R.string.what_it) { _, _ -> whatIt() }
            .create().apply {

                setOnShowListener {
                    // The flag is set when the dialog appears, not on any button tap, so simply
                    // showing the dialog enables monitoring.
                    SharedPreference.monitoringEnable = true
                }

            }.show()
    }
}
