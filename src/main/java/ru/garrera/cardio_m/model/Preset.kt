/*
 * Persists a time segment in Realm, keyed by startTime, with a duration and optional virtual ECG
 * bounds. Realm skips record and untilNext, so those two live only in memory.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import ru.garnorel.p1.rpc.ecg.list.Response

open class Preset(
        @PrimaryKey var startTime: Long = 0,
        var duration: Long = 0,
        @Ignore var record: Response.Record? = null,
        var parentRecordStartTime: Int = 0
) : RealmObject() {
    var virtualEcgStartTime: Long? = null
    var virtualEcgEndTime: Long? = null
    @Ignore
    var untilNext: Long = 0


    /**
     * Equal presets share a startTime but may differ in duration, so only startTime is
     * hashed.
     */
    override fun hashCode(): Int {
        return startTime.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // A null or non-Preset other yields null, which never equals the non-null startTime, so
        // the result is false.
        return startTime == (other as? Preset)?.startTime
    }

    override fun toString(): String {
        // Omits record; any exception while building the text is printed and the string null is
        // returned.
        return try {
            "Preset(startTime=$startTime, duration=$duration, parentRecordStartTime=$parentRecordStartTime, virtualEcgStartTime=$virtualEcgStartTime, virtualEcgEndTime=$virtualEcgEndTime, untilNext=$untilNext)"
        } catch (ex: Exception) {
            ex.printStackTrace()
            return "null"
        }
    }
}
