/*
 * Realm object for one measured parameter, with its display key, colour, warning level and
 * priority.
 */
package ru.garrera.cardio_m.model

import com.google.gson.annotations.Expose
import io.realm.RealmObject

open class EcgParameters : RealmObject() {
    companion object { }

    @Expose(serialize = false) private var id: String? = null

    var identifier: String? = null
        private set
    private var langKey: String? = null
    private var color: String? = null
    var value: Float? = null
        private set
    private var warning_level: Int = 0
    private var prio: Int = 0

    /**
     * Sets id to the given id's text followed by identifier, so 42 and "HR" give "42HR". A null
     * argument leaves id unchanged.
     */
    fun addParametersId(id: Long?) {
        id?.let { this.id = id.toString() + identifier }
    }
}
