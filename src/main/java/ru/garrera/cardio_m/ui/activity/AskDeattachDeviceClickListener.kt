/*
 * Button listener that does nothing, so the click adds no effect.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.DialogInterface

object AskDeattachDeviceClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {}
}
