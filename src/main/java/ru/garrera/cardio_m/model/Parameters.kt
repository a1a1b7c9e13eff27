/*
 * Persists optional float parameters in Realm. Each starts null, so an unset value stays distinct
 * from zero, and toString prints all seven.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmObject

open class Parameters : RealmObject() {

    var HR: Float? = null


    var TP: Float? = null


    var SI: Float? = null


    var HF: Float? = null


    var VLFPercent: Float? = null

    var NArr: Float? = null

    var SDNN: Float? = null

    override fun toString(): String {
        return "Parameters(HR=$HR, TP=$TP, SI=$SI, HF=$HF, " +
                "VLFPercent=$VLFPercent, NArr=$NArr, SDNN=$SDNN)"
    }


}
