// Stand-in for Realm's Java API (io.realm.RealmObject, RealmList), whose native core does not load
// on a desktop JVM. A stored object is the row itself, so setters on it write through.
package io.realm

abstract class RealmObject {
    @Transient internal var store: Store? = null
    @Transient internal var removed = false

    val isValid: Boolean get() = !removed

    fun deleteFromRealm() { (store ?: throw IllegalArgumentException("Object not managed by Realm, so it cannot be removed.")).remove(listOf(this)) }
}

class RealmList<E> : ArrayList<E>()
