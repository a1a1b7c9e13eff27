/*
 * An ECG recording description stored in Realm, with file, duration, comment, date, electrode
 * placement, group bounds and an annotation range. Every constructor parameter has a default, so
 * the class can also be built with no arguments.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmObject
import java.util.Date
import java.util.Random

open class EcgWaiting(
        type: String?         = null,
        file: String?          = null,
        duration: String?      = null,
        comment: String?       = null,
        indications_date: Date?     = null,
        private var id: Long               = Random().nextInt(Integer.MAX_VALUE-1).toLong(),
        placement_type: String    = "II",
        vrGroupStart: Long? = null,
        vrGroupEnd: Long? = null,
        var annotationType: String? = null,
        var start: Long? = null,
        var end: Long? = null
): RealmObject() {

    var type: String? = type
        private set

    var file: String? = file
        private set

    var duration: String? = duration
        private set

    var comment: String? = comment
        private set

    var indications_date: Date? = indications_date
        private set

    var placement_type: String = placement_type
        private set

    var vrGroupStart: Long? = vrGroupStart
        private set

    var vrGroupEnd: Long? = vrGroupEnd
        private set

    /**
     * Only seven fields are printed; group bounds, annotationType, start and end are left out.
     */
    override fun toString(): String {
        return "EcgWaiting(" +
                "type=$type, " +
                "file=$file, " +
                "duration=$duration, " +
                "comment=$comment, " +
                "indications_date=$indications_date, " +
                "id=$id, " +
                "placement_type='$placement_type'" +
                ")"
    }

}
