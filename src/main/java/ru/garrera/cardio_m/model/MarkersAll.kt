/*
 * Persists one intervals string in Realm, and toString labels it AFIBMarkersAll.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmObject

open class MarkersAll : RealmObject(){
    var intervals: String? = null

    override fun toString(): String {
        return "AFIBMarkersAll(intervals=$intervals)"
    }
}
