/*
 * Persists a warning event in Realm with type, time, period, start, end and a downloaded flag that
 * defaults to false.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmObject

open class RealmWarningEvent : RealmObject() {
    var type: Int? = null
    var time: Long? = null
    var period: Long? = null
    var start: Long? = null
    var end: Long? = null
    var downloaded: Boolean? = false
}
