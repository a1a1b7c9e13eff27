/*
 * Confirms cancelling an automatic record: continue runs onCancelRecord and cancel only dismisses.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import ru.garrera.ritmer.R

class CancelAutoRecordStateDialog(context: Context, onCancelRecord: () -> Unit) {
    init {
        // The dialog stays cancellable, so back or outside taps dismiss it without calling back.
        AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.autorecord_cancel))
                .setMessage(context.getString(R.string.do_you_are_want_to_continue))
                .setPositiveButton(context.getString(R.string.label_continue)) { _, _ ->
                    onCancelRecord.invoke()
                }
                .setNegativeButton(context.getString(R.string.cancel), null)
                .create()
                .show()
    }
}
