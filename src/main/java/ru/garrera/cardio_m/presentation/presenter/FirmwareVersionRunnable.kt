/*
 * Runs on its own thread and compares the device's firmware version with the newest listed update.
 * It stores or clears the download URL in SharedPreference and reports true or false through the
 * handler's hasUpdateCallback. It then asks the view to cancel its progress dialog. When the check
 * comes from settings, background mode is off only while the check runs.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.model.FirmwareUpdate
import ru.garrera.cardio_m.model.ListResponse
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.util.checkLastVersion

internal class FirmwareVersionRunnable(private val handler: FirmwareUpdateResponseHandler, private val response: ListResponse<FirmwareUpdate>, private val update: FirmwareUpdate): Runnable {
	override fun run() {
		val presenter = handler.presenter
		try {
			if (handler.fromSettings.element) {
				presenter.service?.setBackgroundMode(false)
			}

			// A failed info query gives null, which leads to the no-update branch, clears the
			// stored URL and reports false.
			val firmwareVersion = try {
				presenter.service?.deviceApi?.getInfo()?.blockingGet()?.firmwareVersion
			} catch (e: Exception) {
				e.printStackTrace()
				null
			}
			// update is the newest item (the list is ordered by descending id); a version such as
			// 1.2.3, which has five characters, counts as no update.
			val version = update.version
			if (firmwareVersion != null && version != null
					&& version.length > 7
					&& checkLastVersion(firmwareVersion, version)) {
				SharedPreference.firmwareUpdateUrl = (System.getProperty("ritmer.backend") ?: "https://downloads.example") + "/uploads/" + update.file?.path
				handler.hasUpdateCallback(true)
			} else {
				SharedPreference.firmwareUpdateUrl = null
				handler.hasUpdateCallback(false)
			}

		} catch (e: Throwable) {
			e.printStackTrace()
		}

		if (handler.fromSettings.element) {
			handler.presenter.service?.setBackgroundMode(true)
		}

		handler.presenter.viewState.apply {
			class CancelProgressAction : () -> Unit {
				override fun invoke() {
					handler.presenter.viewState.cancelProgressDialog()
				}
			}
			doItOnUi(CancelProgressAction())
		}
	}
}
