/*
 * Shows a non-cancellable notice from a fixed layout. Its continue button only dismisses, and its
 * neutral button opens the device settings.
 */
package ru.garrera.cardio_m.ui.dialog

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.support.v7.app.AlertDialog
import ru.garrera.ritmer.R

class BluetoothServiceStoppedDialog(activity: Activity) {
    init {
        AlertDialog.Builder(activity)
                .setView(R.layout.dialog_bluetooth_service_stopped)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.label_continue), null)
                .setNeutralButton(activity.getString(R.string.open_settings)) { _, _ ->
                    val intent = Intent(Settings.ACTION_SETTINGS)
                    activity.startActivity(intent)
                }
                .create()
                .show()
    }
}
