package ru.garrera.cardio_m.service

import io.realm.Realm
import ru.garrera.cardio_m.model.RealmWarningEvent

/**
 * Removes a handled monitoring event. The event is an unmanaged copy without a key, so the stored
 * rows are matched by type and time.
 */
object RealmManager {
    fun deleteEvent(event: RealmWarningEvent) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            it.where(RealmWarningEvent::class.java).equalTo("type", event.type?.toLong()).equalTo("time", event.time).findAll().deleteAllFromRealm()
        }
        realm.close()
    }
}
