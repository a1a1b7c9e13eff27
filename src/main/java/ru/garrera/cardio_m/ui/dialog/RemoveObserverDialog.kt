package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import ru.garrera.ritmer.R

/**
 * Asks on construction whether to disable the named observer, using a custom layout that is filled
 * in once the dialog is shown. OK runs onRemoveListener, and cancel only closes.
 */
class RemoveObserverDialog(
    context: Context,
    observerName: String,
    onRemoveListener: () -> Unit
) {
    init {
        AlertDialog.Builder(context)
            .setView(R.layout.dialog_remove_user)
            .setPositiveButton(context.getString(R.string.Ok)) { _, _ -> onRemoveListener() }
            .setPositiveButton(context.getString(R.string.Ok)) { _, _ -> onRemoveListener() }
            .setNegativeButton(context.getString(R.string.cancel), null)
            .create().apply {
                setOnShowListener {
                    // The image and text are set here because the layout's views can be found only
                    // after the dialog is shown.
                    findViewById<ImageView>(R.id.imageView)?.setImageResource(R.drawable.ic_eye_big)
                    // The observer name is bolded between the localized question and a question
                    // mark, and the whole string is parsed as HTML.
                    findViewById<TextView>(R.id.textView)?.text = Html.fromHtml("${context.getString(R.string.do_you_are_want_to_disable_observer)} <b>$observerName</b>?")
                }
            }
            .show()
    }
}
