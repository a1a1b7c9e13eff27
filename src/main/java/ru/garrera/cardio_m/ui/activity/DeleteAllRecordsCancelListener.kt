/*
 * Cancel-button listener for the delete-all-records prompt; cancelling closes it and fires any
 * cancel listener.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.DialogInterface

object DeleteAllRecordsCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }
}
