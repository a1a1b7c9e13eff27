/*
 * Realm transaction body that inserts the given ECG items, or updates stored ones that have the
 * same primary keys.
 */
package ru.garrera.cardio_m.presentation.presenter

import io.realm.Realm
import ru.garrera.cardio_m.model.EcgSimple

internal class SaveItemsTransaction(private val items: ArrayList<EcgSimple>) : Realm.Transaction {
	override fun execute(realm: Realm) {
		realm.copyToRealmOrUpdate(items)
	}
}
