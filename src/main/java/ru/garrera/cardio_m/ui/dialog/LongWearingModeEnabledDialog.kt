/*
 * Shows a non-cancelable dialog with a custom layout as soon as it is constructed. Its continue
 * button is the only way to close it, and it is wired in the show listener, once the layout's
 * views exist.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog

import ru.garrera.cardio_m.ui.view.CenteredIconButton
import ru.garrera.ritmer.R

class LongWearingModeEnabledDialog(context: Context) {

    init {
        AlertDialog.Builder(context)
            .setView(R.layout.dialog_long_wearing_enabled)
            .setCancelable(false)
            .create().apply {

                setOnShowListener {
                    findViewById<CenteredIconButton>(R.id.continueButton)?.setOnClickListener {
                        dismiss()
                    }
                }

            }.show()
    }
}
