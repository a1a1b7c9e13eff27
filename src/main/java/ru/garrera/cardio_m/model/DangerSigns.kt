/*
 * Realm-stored group of danger-sign markers: one nested AF object and four lists of continuous
 * markers. There is no @SerializedName, so Gson matches JSON keys to the field names exactly,
 * including their underscores and capitals.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmList
import io.realm.RealmObject

open class DangerSigns : RealmObject() {
    private var AF: AF? = null
    private var Brady_markers_continuous: RealmList<MarkersContinuous>? = null
    private var Pause_markers_continuous: RealmList<MarkersContinuous>? = null
    private var STischemia_markers_continuous: RealmList<MarkersContinuous>? = null
    private var Tachy_markers_continuous: RealmList<MarkersContinuous>? = null

    override fun toString(): String {
        return "DangerSigns(AF=$AF, Brady_markers_continuous=$Brady_markers_continuous, Pause_markers_continuous=$Pause_markers_continuous, STischemia_markers_continuous=$STischemia_markers_continuous, Tachy_markers_continuous=$Tachy_markers_continuous)"
    }
}
