/*
 * Realm object holding the DangerSigns, Extrasistols and Parameters parts of one result; toString
 * leaves out Extrasistols.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmObject

open class EcgJson: RealmObject() {

    private var DangerSigns : DangerSigns? = null
    private var Extrasistols : Extrasistols? = null
    private var Parameters : Parameters? = null

    override fun toString(): String {
        return "EcgJson(DangerSigns=$DangerSigns, Parameters=$Parameters)"
    }
}
