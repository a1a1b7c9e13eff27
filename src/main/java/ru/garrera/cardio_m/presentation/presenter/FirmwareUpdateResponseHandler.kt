/*
 * Receives the list of firmware updates. If the list has at least one item, it starts a new thread
 * that runs FirmwareVersionRunnable on the first item; an empty list reports no update.
 */
package ru.garrera.cardio_m.presentation.presenter

import kotlin.jvm.internal.Ref
import ru.garrera.cardio_m.model.FirmwareUpdate
import ru.garrera.cardio_m.model.ListResponse

internal class FirmwareUpdateResponseHandler(val presenter: MainActivityPresenter, val fromSettings: Ref.BooleanRef, val hasUpdateCallback: (Boolean) -> Unit) : (ListResponse<FirmwareUpdate>) -> Unit {
	override fun invoke(response: ListResponse<FirmwareUpdate>) {
		val update = response.items?.firstOrNull()
		update?.let {
			Thread(FirmwareVersionRunnable(this, response, it)).start()
		} ?: run {
			presenter.viewState.cancelProgressDialog()
			hasUpdateCallback(false)
		}
	}
}
