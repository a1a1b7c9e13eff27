/*
 * Realm-stored user record that holds login fields, a count and list of ECG records, four lists of
 * linked users split by role and status, and flat profile fields. A separate nested user_info
 * object carries the profile data that isNotFullProfile checks. The linked lists hold further
 * UserModel objects, so printing a user also prints every user it links to.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import java.util.Date

open class UserModel : RealmObject() {
    @PrimaryKey var id: Long? = null
    @Index var username: String? = null
    @Index var phone: String? = null
    @Index var password: String? = null
    var user_info: UserInfo? = null
    var ecgs_count: Long? = null // всего ЭКГ
    var records: RealmList<EcgSimple>? = null
    // не хранится в Realm
    @Ignore val roles: ArrayList<String>? = null
    var waitingPatients: RealmList<UserModel>? = null
    var activePatients: RealmList<UserModel>? = null
    var activeDoctors: RealmList<UserModel>? = null
    var waitingDoctors: RealmList<UserModel>? = null

    // информация о пользователе
    var name: String? = null
    var middlename: String? = null
    var gender: String? = null
    var height: Int? = null
    var weight: Int? = null
    var birth_date: Date? = null
    var surname: String? = null

    /**
     * True when user_info is null or its birth_date, weight or height is null. The flat height,
     * weight and birth_date fields on this object are not read here.
     */
    val isNotFullProfile get() = user_info?.birth_date == null || user_info?.weight == null || user_info?.height == null

    /**
     * Writes one line per linked user, prefixed by the name of its list. Each entry uses its own
     * toString, so nested links are expanded recursively. The password is shown as ***.
     */
    override fun toString(): String {
        var patients = ""
        waitingPatients?.forEach {
            patients += "waitingPatients: $it\n"
        }
        activePatients?.forEach {
            patients += "activePatients: $it\n"
        }
        activeDoctors?.forEach {
            patients += "activeDoctors: $it\n"
        }
        waitingDoctors?.forEach {
            patients += "waitingDoctors: $it\n"
        }
        return "UserModel(id=$id username=$username phone=$phone password=*** user_info=$user_info name=$name gender=$gender" +
                " middlename=$middlename phone=$phone height=$height weight=$weight" +
                " birth_date=$birth_date surname=$surname\n$patients)"
    }
}
