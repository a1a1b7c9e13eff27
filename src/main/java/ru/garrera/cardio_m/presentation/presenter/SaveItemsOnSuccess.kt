/*
 * Runs once the save transaction has committed, then passes the saved list and the callback's
 * currentCount to the presenter's addHealthAtlasItems.
 */
package ru.garrera.cardio_m.presentation.presenter

import io.realm.Realm
import ru.garrera.cardio_m.model.EcgSimple

internal class SaveItemsOnSuccess(private val callback: ChangeSelectedPageCallback, private val items: ArrayList<EcgSimple>) : Realm.Transaction.OnSuccess {
	override fun onSuccess() {
		callback.presenter.addHealthAtlasItems(items, callback.currentCount)
	}
}
