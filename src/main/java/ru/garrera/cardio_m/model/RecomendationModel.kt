/*
 * Realm-stored record with a non-null ru text and nullable en text, both settable only inside the
 * class.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmObject

open class RecomendationModel : RealmObject() {
    var ru: String = ""
        private set
    var en: String? = ""
        private set
}
