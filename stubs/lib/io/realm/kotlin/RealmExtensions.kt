// Stand-in for Realm's Kotlin extensions (io.realm.kotlin), over the in-memory Realm in stubs/lib/io/realm.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery

inline fun <reified T : RealmObject> Realm.where(): RealmQuery<T> = where(T::class.java)

inline fun <reified T : RealmObject> Realm.delete() = delete(T::class.java)
