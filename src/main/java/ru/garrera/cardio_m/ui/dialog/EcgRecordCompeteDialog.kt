/*
 * Shows a non-cancellable dialog as soon as it is constructed. Its result button closes the dialog
 * and then runs the given callback.
 */
package ru.garrera.cardio_m.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View

import ru.garrera.cardio_m.R

class EcgRecordCompeteDialog(private val activity: Activity, onNextListener: () -> Unit) {

    init {
        val dialog = AlertDialog.Builder(activity)
                .setView(R.layout.dialog_record_complete)
                .setCancelable(false)
                .create()

        // The custom layout is inflated only when the dialog is shown, so the button is looked up
        // here; !! throws if it is missing.
        dialog.setOnShowListener {
            dialog.findViewById<View>(R.id.gotToResultButton)!!.setOnClickListener {
                dialog.dismiss()
                onNextListener.invoke()
            }

        }
        dialog.show()
    }
}
