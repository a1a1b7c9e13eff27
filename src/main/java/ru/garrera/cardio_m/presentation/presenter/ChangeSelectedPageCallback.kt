/*
 * Handles one loaded page of ECG items. It clears the presenter's progress flag and tags each
 * item's parameters with that item's id. It then saves the list asynchronously, and
 * SaveItemsOnSuccess hands the list on after the save commits.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.model.EcgSimple
import ru.garrera.cardio_m.model.ListResponse

internal class ChangeSelectedPageCallback(val presenter: MainActivityPresenter, val currentCount: Int) : (ListResponse<EcgSimple>) -> Unit {
	override fun invoke(simpleEcgs: ListResponse<EcgSimple>) {
		presenter.isProgress = false

		simpleEcgs.items!!.forEach { item ->
			item.parameters?.forEach {
				it.addParametersId(item.id)
			}
		}
		presenter.database.realm.executeTransactionAsync(SaveItemsTransaction(simpleEcgs.items!!),
				SaveItemsOnSuccess(this, simpleEcgs.items!!))
	}
}
