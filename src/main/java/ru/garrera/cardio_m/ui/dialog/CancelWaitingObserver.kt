/*
 * Confirms cancelling a pending request from a doctor, reusing the remove-user layout with a heart
 * icon. Ok runs onCancelListener and cancel only dismisses.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import ru.garrera.ritmer.R

class CancelWaitingObserver(context: Context, doctorName: String, onCancelListener: () -> Unit) {
    init {
        val dialog = AlertDialog.Builder(context)
                .setPositiveButton(context.getString(R.string.Ok)) { _, _ ->
                    onCancelListener.invoke()
                }
                .setView(R.layout.dialog_remove_user)
                .setNegativeButton(context.getString(R.string.cancel), null)
                .create()

        // The views are filled only when the dialog is shown. The doctor name goes in bold after
        // the prompt, and the whole string is parsed as HTML, so markup in the resource also
        // renders.
        dialog.setOnShowListener {
            dialog.findViewById<ImageView>(R.id.imageView)
                    ?.setImageResource(R.drawable.ic_loup_heart)
            dialog.findViewById<TextView>(R.id.textView)
                    ?.text = Html.fromHtml(context.getString(R.string.do_you_are_want_to_cancel_request_from_doctor) + "<b> $doctorName</b>?")
        }

        dialog.show()
    }
}
