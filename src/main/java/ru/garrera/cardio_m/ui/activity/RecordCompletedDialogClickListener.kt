/*
 * Dialog button listener that ignores which dialog and button fired it and runs onNextListener.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.DialogInterface

class RecordCompletedDialogClickListener(private val onNextListener: () -> Unit) : DialogInterface.OnClickListener {
    
    override fun onClick(di: DialogInterface, i: Int) {
        onNextListener()
    }
}
