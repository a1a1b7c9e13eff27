/*
 * Realm-stored set of marker data that Gson reads from JSON, mapping each key named in
 * @SerializedName to a private field. The fields are nullable, so a missing key leaves the field
 * null, and toString is the only member here that reads them.
 */
package ru.garrera.cardio_m.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject

/**
 * Open because Realm subclasses its model classes.
 */
open class AF : RealmObject() {
    @SerializedName("AFIB_markers_all")
    private var AFIBMarkersAll: MarkersAll? = null
    @SerializedName("AFIB_markers_continuous")
    private var AFIBMarkersContinuous: RealmList<MarkersContinuous>? = null
    @SerializedName("AFL_markers_all")
    private var AFLMarkersAll: MarkersAll? = null
    @SerializedName("AFL_markers_continuous")
    private var AFLMarkersContinuous: RealmList<MarkersContinuous>? = null
    @SerializedName("N_markers_continuous")
    private var NMarkersContinuous: RealmList<MarkersContinuous>? = null

    override fun toString(): String {
        return "AF(AFIBMarkersAll=$AFIBMarkersAll, AFIBMarkersContinuous=$AFIBMarkersContinuous, AFLMarkersAll=$AFLMarkersAll, AFLMarkersContinuous=$AFLMarkersContinuous, NMarkersContinuous=$NMarkersContinuous)"
    }
}
