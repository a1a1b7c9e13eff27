/*
 * Realm transaction body for a cancelled observation. It drops the matching waiting patient and
 * then writes the app user back with copyToRealmOrUpdate.
 */
package ru.garrera.cardio_m.presentation.presenter

import io.realm.Realm
import ru.garrera.cardio_m.model.Database

class CancelObservingTransaction(
    val handler: CancelObservingStatusHandler
) : (Database, Realm) -> Unit {
    override fun invoke(database: Database, realm: Realm) {
        // Deletes the matching waiting patient from the realm, not just from the list
        handler.presenter.appUser?.waitingPatients?.firstOrNull { it == handler.user }?.deleteFromRealm()
        handler.presenter.appUser?.let { realm.copyToRealmOrUpdate(it) }
    }
}
