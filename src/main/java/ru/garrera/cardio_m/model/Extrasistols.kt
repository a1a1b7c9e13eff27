/*
 * Realm object with one private nullable Float, unset until assigned.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmObject

open class Extrasistols: RealmObject() {


    private var MaxExtrasistolsInMin: Float? = null

}
