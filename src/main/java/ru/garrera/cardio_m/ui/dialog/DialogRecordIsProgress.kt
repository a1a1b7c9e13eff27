/*
 * Shows a message that a record is in progress, with one close button that only dismisses it and
 * calls nothing back.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import ru.garrera.ritmer.R

class DialogRecordIsProgress(context: Context) {
    init {
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.record_is_progress))
                .setNegativeButton(context.getString(R.string.close), null)
                .create()
                .show()
    }
}
