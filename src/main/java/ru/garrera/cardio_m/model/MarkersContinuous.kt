/*
 * Persists one Realm record of marker values, each defaulting to 0.0, plus three optional time
 * strings; toString lists every field.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmObject

open class MarkersContinuous : RealmObject() {

    var REnd: Double = 0.0

    var RStart: Double = 0.0

    var STischemiaHR: Double = 0.0

    var BradyHR: Double = 0.0

    var PauseHR: Double = 0.0

    var TachyHR: Double = 0.0

    var JNShift: Double = 0.0

    /**
     * Time, TimeStart and TimeEnd stay null until set, and print as null.
     */
    var Time: String? = null


    var TimeEnd: String? = null


    var TimeStart: String? = null

    override fun toString(): String {
        return "MarkersContinuous(REnd=$REnd, RStart=$RStart, STischemiaHR=$STischemiaHR, BradyHR=$BradyHR, " +
                "PauseHR=$PauseHR, TachyHR=$TachyHR, JNShift=$JNShift, Time=$Time, " +
                "TimeEnd=$TimeEnd, TimeStart=$TimeStart)"
    }




}
