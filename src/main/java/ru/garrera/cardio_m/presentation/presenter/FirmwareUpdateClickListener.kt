/*
 * Positive-button listener of the firmware dialog: it ignores the dialog and button arguments and
 * starts the presenter's firmware update.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.content.DialogInterface

internal class FirmwareUpdateClickListener(private val action: FirmwareDialogAction): DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		action.handler.check.presenter.startFirmwareUpdate()
	}
}
