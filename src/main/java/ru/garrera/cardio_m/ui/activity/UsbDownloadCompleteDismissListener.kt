/*
 * Button listener that dismisses the USB download-complete dialog without cancelling it, so no
 * cancel listener fires.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.DialogInterface

object UsbDownloadCompleteDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
