/*
 * Handles a firmware-update list: stores a download URL built from the first item's file path,
 * closes the progress dialog, then starts the update.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.model.FirmwareUpdate
import ru.garrera.cardio_m.model.ListResponse
import ru.garrera.cardio_m.preference.SharedPreference

internal class ForceUpdateResponseHandler(
    private val presenter: MainActivityPresenter
) : (@JvmSuppressWildcards ListResponse<FirmwareUpdate>) -> Unit {

    override fun invoke(response: ListResponse<FirmwareUpdate>) {
        // Only the first item is used; an empty list throws here before anything is stored.
        val firmwareUpdate = response.items!![0]
        SharedPreference.firmwareUpdateUrl = ((System.getProperty("ritmer.backend") ?: "https://cabinet.example") + "/uploads/" + firmwareUpdate.file!!.path)
        // The dialog is closed through doItOnUi, while startFirmwareUpdate is called on the
        // current thread.
        presenter.viewState.doItOnUi {
            presenter.viewState.cancelProgressDialog()

        }
        presenter.startFirmwareUpdate()
    }
}
