/*
 * Asks whether to cancel symptom recording and adapts its buttons to how many records are queued.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import ru.garrera.ritmer.R

/**
 * onResult receives true when the whole queue is to be cancelled, false for the current record only.
 */
class CancelSymptomRecordStateDialog(context: Context, inQueue: Int, onResult: (Boolean) -> Unit) {
    init {
        // A count of zero, one or less takes the single-record path. Above one, the count is shown
        // in parentheses, so 3 gives the cancel-current prompt followed by " (3)?".
        val message = if (inQueue <= 1)
            context.getString(R.string.do_you_are_want_to_continue)
        else
            context.getString(R.string.do_you_are_want_to_cancel_current_record) + " ($inQueue)?"

        val builder = AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.symptom_record_cancel))
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.cancel), null)
        if (inQueue <= 1) {
            builder.setPositiveButton(context.getString(R.string.label_continue)) { _, _ ->
                onResult.invoke(false)
            }
        } else {
            builder.setPositiveButton(context.getString(R.string.current)) { _, _ ->
                onResult.invoke(false)
            }
            // AlertDialog.Builder holds one negative button, so this replaces the cancel button
            // set above. With a queue, the choices are current (false) and queue (true).
            builder.setNegativeButton(context.getString(R.string.queue)) { _, _ ->
                onResult.invoke(true)
            }
        }
        builder.create().show()
    }
}
