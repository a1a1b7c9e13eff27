/*
 * Confirm listener that cancels the dialog before running the delete callback, so the prompt is
 * closed before deletion starts.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.DialogInterface

class DeleteAllRecordsConfirmListener(private val doDelete: () -> Unit) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
        doDelete()
    }
}
