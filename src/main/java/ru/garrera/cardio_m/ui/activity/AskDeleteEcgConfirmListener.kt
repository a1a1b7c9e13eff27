/*
 * Confirm listener that runs the given delete callback and does not call cancel or dismiss itself.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.DialogInterface

class AskDeleteEcgConfirmListener(private val doDelete: () -> Unit) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        doDelete()
    }
}
