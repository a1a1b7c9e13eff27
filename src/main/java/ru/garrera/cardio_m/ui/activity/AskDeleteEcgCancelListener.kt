/*
 * Cancel-button listener for the delete-ECG prompt; it only cancels the dialog, which fires any
 * cancel listener set on it.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.DialogInterface

object AskDeleteEcgCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }
}
