/*
 * Keeps one default Realm, opened lazily on first use, and wraps it in helpers for synchronous and
 * asynchronous upserts, queries, deletes and closing. Constructing an instance fills the gson
 * field through the app's injector.
 */
package ru.garrera.cardio_m.model

import com.google.gson.Gson
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import ru.garrera.cardio_m.App
import javax.inject.Inject

class Database {
    @Inject lateinit var gson: Gson

    val realm: Realm by lazy { Realm.getDefaultInstance() }

    init {
        App.appComponent.inject(this)
    }

    /**
     * Lets callers write db { realm -> ... } as shorthand for transaction, so the block runs in
     * one write transaction with this Database as receiver.
     */
    operator fun invoke(block: Database.(realm: Realm) -> Unit) { transaction(block) }

    fun transaction(block: Database.(realm: Realm) -> Unit) { realm.executeTransaction { block(it) } }

    fun <T : RealmObject> createOrUpdateSync(model: T) = realm.executeTransaction { it.copyToRealmOrUpdate(model) }

    fun <T : RealmObject> createOrUpdate(model: T, onSuccess: (() -> Unit)? = null, onError:((Throwable) -> Unit)? = null) {
        // A null callback is passed to Realm as a null listener rather than wrapped.
        realm.executeTransactionAsync({ it.copyToRealmOrUpdate(model) }, onSuccess?.let { Realm.Transaction.OnSuccess { it() } }, onError?.let { callback -> Realm.Transaction.OnError { callback(it) } })
    }

    fun <T : RealmObject> getAll(clazz: Class<T>) : RealmResults<T> = realm.where(clazz).findAll()

    fun <T : RealmObject> copyFromRealm(obj: T) : T = realm.copyFromRealm(obj)

    /**
     * Filters on a field named id and returns the first match, or null when none is found.
     */
    fun <T : RealmObject> findById(clazz: Class<T>, id: Long?) : T? = realm.where(clazz).equalTo("id", id).findFirst()

    fun <T : RealmObject> delete(item: T) {
        realm.executeTransaction {
            // A deleted object, or one from a closed realm, is no longer valid; it is skipped
            // instead of deleted.
            if (item.isValid)
                item.deleteFromRealm()
        }
    }

    fun close(){
        realm.close()
    }
}
