/*
 * Realm-stored user profile whose eight fields are all nullable and publicly mutable, so any value
 * never set stays null.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmObject

import java.util.Date

open class UserInfo : RealmObject() {

    var gender: String? = null

    var phone :String?=null
    var name: String? = null
    var middlename: String? = null
    var surname:String? = null

    var height:Int? = null
    var weight:Int? = null

    var birth_date:Date? = null

    /**
     * Prints name first and surname last, whatever order the fields are declared in, and shows
     * unset fields as null.
     */
    override fun toString(): String {
        return "UserInfo(name=$name, gender=$gender, middlename=$middlename, phone=$phone, height=$height, weight=$weight, birth_date=$birth_date, surname=$surname)"
    }


}
