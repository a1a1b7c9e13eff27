/*
 * Cancel-button listener for the delete-account prompt; cancelling also fires any cancel listener
 * set on the dialog.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.DialogInterface

object AskDeleteAccountCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }
}
