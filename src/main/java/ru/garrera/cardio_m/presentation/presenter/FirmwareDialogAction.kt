/*
 * Builds and shows the firmware update prompt, taking strings from the presenter's app and the
 * context from the checking runnable; FirmwareHasUpdateHandler runs it through viewState.doItOnUi.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.app.AlertDialog
import ru.garrera.ritmer.R

internal class FirmwareDialogAction(val handler: FirmwareHasUpdateHandler) : () -> Unit {
	override fun invoke() {
		val presenter = handler.check.presenter
		val app = presenter.app

		val context = handler.check.context
		// Because the dialog is not cancelable, only its two buttons can close it; the negative
		// button has no listener.
		AlertDialog.Builder(context)
				.setTitle(app.getString(R.string.Obnovlenie_proshivki))
				.setMessage(app.getString(R.string.Dlja_ustroystva_dostupno_obnovlenie_obnovit_seychas))
				.setCancelable(false)
				.setPositiveButton(app.getString(R.string.Obnovit), FirmwareUpdateClickListener(this))
				.setNegativeButton(app.getString(R.string.Net), null).create().show()
	}
}
