/*
 * Realm object for one stored ECG recording, linked to an owner and carrying its summary EcgJson,
 * dates, file path, duration and comment count.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmObject
import java.util.Date

open class EcgRecord : RealmObject {
    var id: Long? = null
        private set
    private var ownerId: Long? = null

    private var shortJson : EcgJson? = null
    private var date_create: Date? = null
    private var type: String? = null
    private var indications_path: String? = null
    private var description: String? = null
    private var indications_date: Date? = null
    private var duration: Float = 0f
    private var comments_count: Int = 0
    /**
     * Starts as empty text rather than null, unlike the other string fields.
     */
    private var recommendation: String? = ""

    /**
     * Realm needs a no-argument constructor to create instances of the class.
     */
    constructor() : super()

    /**
     * The text form leaves out ownerId and recommendation.
     */
    override fun toString(): String =
        "EcgRecord(id=$id, shortJson=$shortJson, date_create=$date_create, type=$type, indications_path=$indications_path, description=$description, indications_date=$indications_date, duration=$duration, comments_count=$comments_count)"
}
