/*
 * A stored ECG record kept in Realm and keyed by id, holding the user comment, date, type, a list
 * of parameters and danger flags, plus a recommendation as raw JSON text and a warning message
 * object. Outside code can only read the fields, because every setter shown is private. Two
 * computed properties turn the recommendation and the warning into text for the device language.
 * Both choose the Russian text when the default locale language is "ru" and English otherwise, and
 * return "" on missing data or any exception.
 */
package ru.garrera.cardio_m.model

import com.google.gson.Gson
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import java.util.Locale

open class EcgSimple: RealmObject {

    var userId: Long? = null

    var userComment: String? = null
        private set

    var indicationsDate: Date? = null
        private set

    private var dateCreate: Date? = null

    var type: String? = null
        private set

    var parameters: RealmList<EcgParameters>? = null
        private set

    var hasDangerSigns: Boolean? = null
        private set

    var nArrTooHigh: Boolean = false
        private set

    var warningMessage: RecomendationModel? = null
        private set

    @PrimaryKey var id: Long? = null
        private set

    var recommendationRaw: String? = null
        private set

    /**
     * A freshly built object starts with an empty parameter list and no danger signs, so these two
     * fields are non-null.
     */
    constructor() : super() {
        parameters = RealmList<EcgParameters>()
        hasDangerSigns = false
    }
    val localRecommendation: String
        get() {
            // Null or empty raw text returns "" without calling Gson.
            if (recommendationRaw == null || recommendationRaw!!.isEmpty()) {
                return ""
            }
            try {
                // Parsed again on every read and never cached.
                val rmodel: RecomendationModel = Gson().fromJson(recommendationRaw, RecomendationModel::class.java)
                val locale: Locale = Locale.getDefault()
                // For example, a German locale gives "de", which falls to the English branch.
                return when(locale.language) {
                    "ru" -> {
                        rmodel.ru
                    }
                    else -> {
                        // Missing English text gives "" rather than null.
                        rmodel.en ?: ""
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }

        }

    val localeWarningMessage: String
        get() {
            if (warningMessage == null) {
                return ""
            }
            try {
                val locale: Locale = Locale.getDefault()
                return when(locale.language) {
                    "ru" -> {
                        warningMessage!!.ru
                    }

                    else -> {
                        warningMessage!!.en ?: ""
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

    companion object {

    }
}
