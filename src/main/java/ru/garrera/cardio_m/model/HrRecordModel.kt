/*
 * Heart-rate episode whose snake_case JSON keys map onto fields through @SerializedName, so min_hr
 * fills startHr. A field stays null when its key is absent.
 */
package ru.garrera.cardio_m.model

import com.google.gson.annotations.SerializedName
import java.util.Date

class HrRecordModel {

    @SerializedName("start_date")
    var dateStart: Date? = null

    @SerializedName("max_value_date")
    var dateMax: Date? = null

    @SerializedName("relax_date")
    var dateRecovery: Date? = null

    @SerializedName("end_date")
    var dateEnd: Date? = null

    @SerializedName("min_hr")
    var startHr: Int? = null

    @SerializedName("max_hr")
    var maxHr: Int? = null
}
