/*
 * Runs the presenter's firmware check with a FirmwareHasUpdateHandler, and catches any exception
 * thrown by that call.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.content.Context

internal class FirmwareCheckRunnable(val presenter: MainActivityPresenter, val context: Context) : Runnable {
	override fun run() {
		try {
			presenter.checkFirmwareUpdate(FirmwareHasUpdateHandler(this))
		} catch (e: Exception) {
			e.localizedMessage
		}
	}
}
