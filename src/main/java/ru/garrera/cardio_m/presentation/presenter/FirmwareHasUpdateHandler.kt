/*
 * Receives the firmware check result; only true shows the update dialog, through
 * viewState.doItOnUi.
 */
package ru.garrera.cardio_m.presentation.presenter

internal class FirmwareHasUpdateHandler(val check: FirmwareCheckRunnable) : (Boolean) -> Unit {
	override fun invoke(hasUpdate: Boolean) {
		if (hasUpdate) {
			check.presenter.viewState.doItOnUi(FirmwareDialogAction(this))
		}
	}
}
