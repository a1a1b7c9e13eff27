/*
 * Shows a cancellable dialog as soon as it is constructed. The enable button runs the callback and
 * then closes the dialog, while the cancel button only closes it.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.widget.Button

import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.ui.view.CenteredIconButton

class EnableNotificationsDialog(context: Context, onEnableClick: () -> Unit) {

    init {
        val dialog = AlertDialog.Builder(context)
                .setView(R.layout.dialog_enable_notification)
                .create()

        // Buttons are found after show because the custom layout is inflated then; a missing view
        // is skipped by the safe calls.
        dialog.setOnShowListener {
            val enableNotificationsButton = dialog.findViewById<CenteredIconButton>(R.id.enableNotificationsButton)
            enableNotificationsButton?.run {
                setOnClickListener {
                    onEnableClick.invoke()
                    dialog.dismiss()
                }
            }

            val cancelButton = dialog.findViewById<Button>(R.id.cancelButton)
            cancelButton?.setOnClickListener {
                dialog.dismiss()
            }
        }

        dialog.show()
    }


}
