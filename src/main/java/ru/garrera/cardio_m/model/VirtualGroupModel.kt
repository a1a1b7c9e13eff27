/*
 * Realm object storing a start and end timestamp with a root record id.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmObject

open class VirtualGroupModel : RealmObject() {
    var endTimeStamp: Long? = null
    var startTimeStamp: Long? = null
    var rootRecordId: Long? = null
}
