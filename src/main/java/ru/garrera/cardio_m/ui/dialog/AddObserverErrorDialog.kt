/*
 * Shows, as soon as it is constructed, an error dialog naming a phone number that could not be
 * added. The instance keeps no reference to the dialog, so callers cannot dismiss it later.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.Html
import android.widget.Button
import android.widget.TextView
import ru.garrera.cardio_m.util.formatPhone
import ru.garrera.ritmer.R

class AddObserverErrorDialog(context: Context, enteredPhone: String) {

    init {
        val dialog = AlertDialog.Builder(context)
                .setView(R.layout.dialog_add_observer_error)
                .create()

        // The views are looked up only when the dialog is shown, after the layout from setView
        // exists. The safe calls skip any view the layout lacks.
        dialog.setOnShowListener {
            val phoneTextView = dialog.findViewById<TextView>(R.id.phoneTextView)
            val enterButton = dialog.findViewById<Button>(R.id.enterOtherEmailButton)
            phoneTextView?.text = Html.fromHtml(
                    context.getString(R.string.observer_dialog_number)
                            + formatPhone(enteredPhone)
                            + context.getString(R.string.observer_dialog_database_error))
            enterButton?.setOnClickListener { dialog.dismiss() }
        }

        dialog.show()
    }
}
