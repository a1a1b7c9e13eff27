/*
 * Shows a non-cancellable error dialog with an HTML-formatted message and a retry button. If no
 * cancel callback is given, the cancel button is hidden and the retry button is relabelled. Views
 * are wired in the show listener because the layout is inflated only then, and safe calls skip any
 * view the layout lacks.
 */
package ru.garrera.cardio_m.ui.dialog

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.text.Html
import android.widget.Button
import android.widget.TextView

import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.ui.view.CenteredIconButton
import ru.garrera.cardio_m.util.hide

/**
 * messageId is a string resource; null falls back to record_error_0.
 */
class EcgRecordErrorDialog(activity: Activity,
                           messageId: Int?,
                           onRetryClick: () -> Unit,
                           onCancelClick: (() -> Unit)?
) {


    init {
        val dialog = AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(R.layout.dialog_record_error)
                .create()

        dialog.setOnShowListener {

            dialog.findViewById<TextView>(R.id.errorMessageTextView)?.run {
                text = Html.fromHtml(dialog.context.getString(messageId ?: R.string.record_error_0))
            }

            val retryButton = dialog.findViewById<CenteredIconButton>(R.id.retryButton)
            retryButton?.setOnClickListener {
                onRetryClick.invoke()
                dialog.dismiss()
            }

            val cancelButton = dialog.findViewById<Button>(R.id.cancelButton)
            when (onCancelClick) {
                // Without a cancel callback, retry is the only action: it shows the
                // go_to_health_atlas text and has its compound drawables removed.
                null -> {
                    cancelButton?.hide()
                    retryButton?.run {
                        text = dialog.context.getString(R.string.go_to_health_atlas)
                        setCompoundDrawables(null, null, null, null)
                        invalidate()
                    }
                }
                else -> cancelButton?.setOnClickListener {
                    onCancelClick.invoke()
                    dialog.dismiss()
                }
            }

        }
        dialog.show()
    }

}
