/*
 * Confirms disabling a patient. The shared remove-user layout gets a heart icon and a prompt
 * ending in the patient name in bold. Ok runs onCancelListener, while cancel only dismisses.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import ru.garrera.ritmer.R

class CancelObservableDialog(context: Context, patientName: String, onCancelListener: () -> Unit) {
    init {
        val dialog = AlertDialog.Builder(context)
                .setPositiveButton(context.getString(R.string.Ok)) { _, _ ->
                    onCancelListener.invoke()
                }
                .setView(R.layout.dialog_remove_user)
                .setNegativeButton(context.getString(R.string.cancel), null)
                .create()

        dialog.setOnShowListener {
            dialog.findViewById<ImageView>(R.id.imageView)
                    ?.setImageResource(R.drawable.ic_loup_heart)
            // The name goes inside bold tags with a leading space, then the whole string is parsed
            // as HTML. For a patient named X, this renders as the prompt followed by bold " X" and
            // a question mark.
            dialog.findViewById<TextView>(R.id.textView)
                    ?.text = Html.fromHtml(context.getString(R.string.do_you_are_want_to_disable_patien) + "<b> $patientName</b>?")
        }
        dialog.show()
    }
}
