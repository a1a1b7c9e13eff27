/*
 * Models an interpreted measurement parameter and picks, from a list of textual range filters, the
 * entry whose bounds contain the parameter's rounded value. It also provides helpers for the color
 * and localized texts of that entry. FullInterpret holds a name, a value and a list of Ranges.
 * getMyRange asks each Ranges, in list order, through formatBorder, which parses the range string
 * on first use via getMin, getMax and initMinAndMax and keeps the result in that Ranges instance.
 * LocaleMessage chooses a Russian or English string, and Translations walks nested JSON objects to
 * fetch titles and descriptions for a fixed set of parameter names; extension properties at the
 * end expose the getters with property syntax.
 */
package ru.garrera.cardio_m.model

import android.graphics.Color
import com.google.gson.JsonObject
import java.io.Serializable
import java.util.Date

/**
 * Полная расшифровка параметров
 */
class FullInterpret
/**
 * Every constructor argument has a default, so an instance can be built empty and filled later.
 * The includeMin and includeMax flags here take part only in equality, hashing and toString, while
 * the matching flags on each Ranges drive the bounds.
 */
constructor(
        /**
         * Наименование параметра
         */
        var name: String? = null,

        /**
         * Полное наименование параметра (на русском языке)
         */
        private var _ru: String? = null,

        /**
         * Функция расчета
         */
        private var expr: String? = null,

        /**
         * Включает ли минимальное значение
         */
        private var includeMin: Boolean = false,

        /**
         * Включает ли максимальное значение
         */
        private var includeMax: Boolean = false,

        /**
         * Данные, на основе которых формируется расшифровка
         */
        var ranges: ArrayList<Ranges>? = null,

        var value: Float? = null,

        var date: Date? = null) : Serializable {


    private var identifier: String = ""

    /**
     * Возвращает идентификатор параметра
     */
    fun getIdentifier(): String {
        // Both heart-rate sources, auto_hr and manual_hr, share the identifier HeartRate, and any
        // other name is returned unchanged. name must be set, or the non-null assertion throws.
        return when (name!!) {
            "auto_hr", "manual_hr" -> "HeartRate"
            else -> name!!
        }
    }

    /**
     * Возвращает подходящую под параметр запись
     */
    fun getMyRange(): Ranges? {
        // With no value there is nothing to test, so the last range is returned as the default;
        // for a null or empty list that default is null.
        return if (value != null) {
            // Ranges are tested in list order and the first match wins, so overlapping entries
            // must be ordered from most to least specific. Example: value 95 with [">90", "<60",
            // "60-90"] returns the first entry, because ">90" gives min 91 and 95 lies in 91..MAX.
            for (range in ranges!!) {
                if (range.formatBorder(value!!)) {
                    return range
                }
            }
            // When no range matches, the last entry serves as the fallback.
            ranges?.lastOrNull()
        } else ranges?.lastOrNull()
    }

    // Compares all eight constructor properties; the identifier field takes no part.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FullInterpret) return false

        if (name != other.name) return false
        if (_ru != other._ru) return false
        if (expr != other.expr) return false
        if (includeMin != other.includeMin) return false
        if (includeMax != other.includeMax) return false
        if (ranges != other.ranges) return false
        if (value != other.value) return false
        if (date != other.date) return false

        return true
    }

    // Folds the same fields as equals with multiplier 31 and 0 for null, so objects that are equal
    // also hash equally.
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (_ru?.hashCode() ?: 0)
        result = 31 * result + (expr?.hashCode() ?: 0)
        result = 31 * result + (if (includeMin) 1 else 0)
        result = 31 * result + (if (includeMax) 1 else 0)
        result = 31 * result + (ranges?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FullInterpret(name=$name, _ru=$_ru, expr=$expr, includeMin=$includeMin, includeMax=$includeMax, ranges=$ranges, value=$value, date=$date)"
    }


    /**
     * Класс для Json
     */
    class Ranges
    // includeMin defaults to false and includeMax to true, so a bare bound is exclusive at the
    // bottom and inclusive at the top. A cachedColor of 0 means no color has been parsed yet.
    constructor(
            /**
             * Шкала (Функция Фильтра)
             */
            var range: String = "",

            /**
             * Включает ли минимальное значение
             */
            private var includeMin: Boolean? = false,

            /**
             * Включает ли максимальное значение
             */
            private var includeMax: Boolean? = true,

            /**
             * Полное наименование параметра (на русском языке)
             */
            private var _ru: String? = null,

            /**
             * Рекомендация
             */
            private var recommendation: String? = null,

            /**
             * Степень тревоги рекомендации
             */
            private var warning_level: Int? = null,

            /**
             * Цвет
             */
            var color: String? = null,

            /**
             * Приоритет рекомендации
             */
            private var prio: Int? = null,

            /**
             * Имя параметра
             */
            val name: String? = null,

            /**
             * Кэшированный цвет
             */
            private var cachedColor: Int = 0

    ) : Serializable {




        /**
         * Минимальное значение в диапазоне
         */
        private var min: String? = null

        /**
         * Максимальное значение в диапазоне
         */
        private var max: String? = null

        private var parameterId: String = ""


        /**
         * Возвращает минимальное значение в диапазоне
         */
        fun getMin(): String? {
            // Bounds are parsed on first access and then kept. min stays null only when range is
            // empty, so an empty range is examined again on each call and yields null.
            if (min == null) initMinAndMax()
            return when {
                // An infinite marker is passed through as it stands.
                min == "inf" || min == "-inf" -> min!!
                // Float.MIN_VALUE is the marker initMinAndMax leaves when it found no lower bound,
                // so it maps to null, meaning no lower limit.
                min == null || min == Float.MIN_VALUE.toString() -> null
                else -> {
                    // An exclusive lower bound is moved up by one whole unit, matching the
                    // whole-number rounding in formatBorder, and a null flag counts as exclusive.
                    // Example: ">90" with includeMin false gives "91.0", and with includeMin true
                    // it stays "90.0".
                    val v = (min!!.toFloat() + (if (includeMin == true) 0 else 1)).toString()
                    v
                }
            }
        }

        /**
         * Возвращает максимальное значение в диапазоне
         */
        fun getMax(): String? {
            // Same lazy parse as getMin; both bounds are filled by one call.
            if (max == null) initMinAndMax()
            return when {
                max == "inf" || max == "-inf" -> max!!
                // Float.MAX_VALUE marks a missing upper bound and maps to null.
                max == null || max == Float.MAX_VALUE.toString() -> null
                else -> {
                    // Only an explicit false lowers the bound by one, so a null flag counts as
                    // inclusive. Example: "<60" with the default includeMax true stays "60.0", and
                    // with false it becomes "59.0".
                    val v = (max!!.toFloat() + (if (includeMax == false) -1 else 0)).toString()
                    v
                }
            }
        }

        /**
         * Инициализация границ фильтра
         */
        private fun initMinAndMax() {
            // Only the first space-separated token of range is parsed, and any text after the
            // first space is ignored. The checks run in the order >, <, =, -, so ">=90" takes the
            // first branch.
            if (range.isNotEmpty()) {
                var minPoint = Float.MIN_VALUE
                var maxPoint = Float.MAX_VALUE
                val exp = range.split(" ")[0]
                // \D matches every non-digit character, so removing those characters leaves only
                // the digits of the bound: ">90" becomes "90".
                val matcher = Regex("\\D")

                if ((exp.contains(">"))) {
                    // Only a lower bound is known here, so max keeps its MAX_VALUE marker.
                    minPoint = matcher.replace(exp, "").toFloat()
                } else if ((exp.contains("<"))) {
                    // Only an upper bound is known here, so min keeps its MIN_VALUE marker.
                    maxPoint = matcher.replace(exp, "").toFloat()
                } else if ((exp.contains("="))) {
                    // A single equality bound sets both ends to the same number.
                    minPoint = matcher.replace(exp, "").toFloat()
                    maxPoint = minPoint
                } else if ((exp.contains("-"))) {
                    // A dash between two numbers gives an explicit pair: "60-90" yields min 60 and
                    // max 90.
                    val numbers = exp.split("-")
                    minPoint = numbers.first().toFloat()
                    maxPoint = numbers.last().toFloat()
                }

                // Both fields are written together, so after this call neither is null. A token
                // that matches no branch stores the two markers, which the getters turn into null,
                // giving an unbounded range.
                max = maxPoint.toString()
                min = minPoint.toString()
            }
        }

        /**
         * Функция актуальности условия
         */
        fun formatBorder(value: Float): Boolean {
            // A missing or infinite bound widens to the full float range, so a range with neither
            // bound matches any value.
            val minVal = if (getMin() == "-inf" || getMin() == null) -Float.MAX_VALUE else getMin()!!.toFloat()
            val maxVal = if (getMax() == "inf" || getMax() == null) Float.MAX_VALUE else getMax()!!.toFloat()
            // The value is rounded to the nearest whole number before the inclusive check.
            // Example: for ">90" (min 91), 90.4 rounds to 90 and fails, while 90.6 rounds to 91
            // and matches.
            return Math.round(value).toFloat() in minVal..maxVal
        }


        fun getMyColor(): Int {
            // 0 serves as the not-yet-parsed marker, so a color that parses to 0 is parsed again
            // on every call.
            return if (cachedColor != 0) {
                cachedColor
            } else {
                // Only the first seven characters, the '#' and six hex digits, reach
                // Color.parseColor, so any trailing characters are ignored. A color string shorter
                // than seven characters makes substring throw.
                val substring: String? = color?.substring(0, 7)
                cachedColor = Color.parseColor(substring)
                cachedColor
            }
        }

        // Equality includes cachedColor, so an instance compares unequal to an otherwise identical
        // one once only one of them has called getMyColor. The parsed min and max are not
        // compared.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Ranges) return false

            if (range != other.range) return false
            if (includeMin != other.includeMin) return false
            if (includeMax != other.includeMax) return false
            if (_ru != other._ru) return false
            if (recommendation != other.recommendation) return false
            if (warning_level != other.warning_level) return false
            if (color != other.color) return false
            if (prio != other.prio) return false
            if (name != other.name) return false
            if (cachedColor != other.cachedColor) return false

            return true
        }

        // Folds the same fields as equals, with 0 for null flags and strings, so hash and equality
        // stay consistent.
        override fun hashCode(): Int {
            var result = range.hashCode()
            result = 31 * result + (includeMin?.hashCode() ?: 0)
            result = 31 * result + (includeMax?.hashCode() ?: 0)
            result = 31 * result + (_ru?.hashCode() ?: 0)
            result = 31 * result + (recommendation?.hashCode() ?: 0)
            result = 31 * result + (warning_level?.hashCode() ?: 0)
            result = 31 * result + (color?.hashCode() ?: 0)
            result = 31 * result + (prio?.hashCode() ?: 0)
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + cachedColor
            return result
        }

        override fun toString(): String {
            return "Ranges(range=$range, includeMin=$includeMin, includeMax=$includeMax, _ru=$_ru, recommendation=$recommendation, warning_level=$warning_level, color=$color, prio=$prio, name=$name, cachedColor=$cachedColor)"
        }


        // Holds one danger-sign definition, with equality, hashing and toString over all five
        // fields. exprAny compares as a list, element by element and in order.
        class DangerSignsObject {
            /**
             * Полное наименование опасного признака (на русском языке)
             */
            private var _ru: String? = null

            /**
             * Функция выявления опасного признака
             */
            private var name: String? = null

            /**
             * Функция множественного выбора
             */
            private var exprAny: ArrayList<String>? = null

            /**
             * Функция выбора
             */
            private var expr: String? = null

            /**
             * Является ли фиолетовой тревогой?
             */
            private var isViolet: Boolean? = null

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is DangerSignsObject) return false

                if (_ru != other._ru) return false
                if (name != other.name) return false
                if (exprAny != other.exprAny) return false
                if (expr != other.expr) return false
                if (isViolet != other.isViolet) return false

                return true
            }

            override fun hashCode(): Int {
                var result = _ru?.hashCode() ?: 0
                result = 31 * result + (name?.hashCode() ?: 0)
                result = 31 * result + (exprAny?.hashCode() ?: 0)
                result = 31 * result + (expr?.hashCode() ?: 0)
                result = 31 * result + (isViolet?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "DangerSignsObject(_ru=$_ru, name=$name, exprAny=$exprAny, expr=$expr, isViolet=$isViolet)"
            }
        }


        // Groups localized messages by situation, with general, auto and manual variants. Only the
        // auto and manual high-noise and danger-sign messages can be read from outside the class,
        // and nothing outside the class can assign them.
        class Messages {
            /**
             * Высокий уровень шумности
             */
            private var high_NArr: LocaleMessage? = null

            /**
             * Есть опасные признаки
             */
            private var danger_signs_found: LocaleMessage? = null

            /**
             * Измерение слишком короткое для расшифровки
             */
            private var too_short: LocaleMessage? = null

            /**
             * Высокий уровень шумности
             */
            var auto_high_NArr: LocaleMessage? = null
                private set

            /**
             * Есть опасные признаки
             */
            var auto_danger_signs_found: LocaleMessage? = null
                private set

            /**
             * Стандартное сообщение
             */
            private var auto_standard: LocaleMessage? = null

            /**
             * Высокий уровень шумности
             */
            var manual_high_NArr: LocaleMessage? = null
                private set

            /**
             * Измерение слишком короткое для расшифровки
             */
            private var manual_too_short: LocaleMessage? = null

            /**
             * Есть опасные признаки
             */
            var manual_danger_signs_found: LocaleMessage? = null
                private set

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Messages) return false

                if (high_NArr != other.high_NArr) return false
                if (danger_signs_found != other.danger_signs_found) return false
                if (too_short != other.too_short) return false
                if (auto_high_NArr != other.auto_high_NArr) return false
                if (auto_danger_signs_found != other.auto_danger_signs_found) return false
                if (auto_standard != other.auto_standard) return false
                if (manual_high_NArr != other.manual_high_NArr) return false
                if (manual_too_short != other.manual_too_short) return false
                if (manual_danger_signs_found != other.manual_danger_signs_found) return false

                return true
            }

            override fun hashCode(): Int {
                var result = high_NArr?.hashCode() ?: 0
                result = 31 * result + (danger_signs_found?.hashCode() ?: 0)
                result = 31 * result + (too_short?.hashCode() ?: 0)
                result = 31 * result + (auto_high_NArr?.hashCode() ?: 0)
                result = 31 * result + (auto_danger_signs_found?.hashCode() ?: 0)
                result = 31 * result + (auto_standard?.hashCode() ?: 0)
                result = 31 * result + (manual_high_NArr?.hashCode() ?: 0)
                result = 31 * result + (manual_too_short?.hashCode() ?: 0)
                result = 31 * result + (manual_danger_signs_found?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Messages(high_NArr=$high_NArr, danger_signs_found=$danger_signs_found, too_short=$too_short, auto_high_NArr=$auto_high_NArr, auto_danger_signs_found=$auto_danger_signs_found, auto_standard=$auto_standard, manual_high_NArr=$manual_high_NArr, manual_too_short=$manual_too_short, manual_danger_signs_found=$manual_danger_signs_found)"
            }


        }

        class LocaleMessage {
            private var en: String? = null
            private var ru: String? = null

            /**
             * Only the exact code "ru" selects Russian. Every other code, including "ru-RU", falls
             * back to English, and either text may be null.
             */
            fun getLocaleMessage(locale: String): String? {
                return when (locale) {
                    "ru" -> ru
                    else -> {
                        en
                    }
                }
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is LocaleMessage) return false

                if (en != other.en) return false
                if (ru != other.ru) return false

                return true
            }

            override fun hashCode(): Int {
                var result = en?.hashCode() ?: 0
                result = 31 * result + (ru?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "LocaleMessage(en=$en, ru=$ru)"
            }

        }

        // Only jsonObject is read by the lookups below; the other constructor values take part
        // only in equality, hashing and toString.
        class Translations
        constructor(
                private var auto_hr: JsonObject? = null,
                private var manual_hr: JsonObject? = null,
                private var full_interpret: JsonObject? = null,
                private var danger_signs_auto: JsonObject? = null,
                private var danger_signs_manual: JsonObject? = null,
                private var best_message: String? = null,
                private var ok_message: String? = null,
                private var jsonObject: JsonObject?) : Serializable {
            companion object {
                /**
                 * Parameters whose texts are nested under the full_interpret key of the JSON root.
                 */
                private val fullInterpretValidField = arrayListOf(
                        "ReductionPotential",
                        "AdaptationReserve",
                        "StressIndex",
                        "MetabolicInfluencePercent")
                /**
                 * Heart-rate parameters whose texts sit directly at the JSON root.
                 */
                private val otherValidField = arrayListOf(
                        "manual_hr",
                        "auto_hr")
            }

            // Builds a key path according to the parameter's group and returns its meta
            // description. An unknown name or a missing entry gives an empty string.
            fun getDescription(name: String): String {
                return if (fullInterpretValidField.contains(name)) {
                    getField(arrayListOf("full_interpret", name, "meta", "description")) ?: ""
                } else if (otherValidField.contains(name)) {
                    getField(arrayListOf(name, "meta", "description")) ?: ""
                } else {
                    ""
                }
            }

            // Unlike the other lookups, an unknown name yields null rather than an empty string,
            // so an unsupported parameter can be told apart from a missing title.
            fun getTitle(name: String): String? {
                return if (fullInterpretValidField.contains(name)) {
                    getField(arrayListOf("full_interpret", name, "meta", "name")) ?: ""
                } else if (otherValidField.contains(name)) {
                    getField(arrayListOf(name, "meta", "name")) ?: ""
                } else {
                    null
                }

            }

            // Range texts for full-interpretation parameters sit under description, and those for
            // heart rate sit under recommendation. Example: ("low", "auto_hr") reads the path
            // auto_hr, low, recommendation.
            fun getRangeDescription(rangeName: String, parameterName: String): String {
                return if (fullInterpretValidField.contains(parameterName)) {
                    getField(arrayListOf("full_interpret", parameterName, rangeName, "description")) ?: ""
                } else if (otherValidField.contains(parameterName)) {
                    getField(arrayListOf(parameterName, rangeName, "recommendation")) ?: ""
                } else {
                    ""
                }
            }

            // Both groups keep the range title under name, and only the path prefix differs.
            fun getRangeTitle(rangeName: String, parameterName: String): String {
                return if (fullInterpretValidField.contains(parameterName)) {
                    getField(arrayListOf("full_interpret", parameterName, rangeName, "name")) ?: ""
                } else if (otherValidField.contains(parameterName)) {
                    getField(arrayListOf(parameterName, rangeName, "name")) ?: ""
                } else {
                    ""
                }
            }

            // Walks the path through nested objects, starting from jsonObject. A missing key along
            // the way makes value null, and the safe calls carry that null to the end, giving an
            // empty string. The final element is turned into its JSON text, so a string keeps its
            // quotes until validate removes them. An empty path returns an empty string.
            private fun getField(list: ArrayList<String>): String {
                var value = jsonObject
                for ((i, ms) in list.withIndex()) {
                    if (i + 1 == list.size) {
                        return validate(value?.get(ms)?.toString())
                    } else {
                        value = value?.getAsJsonObject(ms)
                    }
                }
                return ""
            }

            // Drops the first and last characters, which are the JSON quotes, and turns escaped \n
            // and \r sequences into real line breaks. Text of length three or less, such as a
            // one-character string in quotes, returns empty. Example: the six-character JSON text
            // "Norm" with its quotes becomes Norm.
            private fun validate(s: String?): String {
                return if (s != null && s.length > 3) {
                    s.substring(1, s.length - 1).replace("\\n", "\n").replace("\\r", "\r")
                } else ""
            }

            // Compares all eight constructor values, including whole JsonObject trees.
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Translations) return false

                if (auto_hr != other.auto_hr) return false
                if (manual_hr != other.manual_hr) return false
                if (full_interpret != other.full_interpret) return false
                if (danger_signs_auto != other.danger_signs_auto) return false
                if (danger_signs_manual != other.danger_signs_manual) return false
                if (best_message != other.best_message) return false
                if (ok_message != other.ok_message) return false
                if (jsonObject != other.jsonObject) return false

                return true
            }

            // Folds the same eight values as equals, with 0 for null.
            override fun hashCode(): Int {
                var result = auto_hr?.hashCode() ?: 0
                result = 31 * result + (manual_hr?.hashCode() ?: 0)
                result = 31 * result + (full_interpret?.hashCode() ?: 0)
                result = 31 * result + (danger_signs_auto?.hashCode() ?: 0)
                result = 31 * result + (danger_signs_manual?.hashCode() ?: 0)
                result = 31 * result + (best_message?.hashCode() ?: 0)
                result = 31 * result + (ok_message?.hashCode() ?: 0)
                result = 31 * result + (jsonObject?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Translations(auto_hr=$auto_hr, manual_hr=$manual_hr, full_interpret=$full_interpret, danger_signs_auto=$danger_signs_auto, danger_signs_manual=$danger_signs_manual, best_message=$best_message, ok_message=$ok_message, jsonObject=$jsonObject)"
            }

        }
    }
}

/**
 * Gives property-style access to the getters. Outside the class these names resolve here, because
 * the member min and max fields are private.
 */
val FullInterpret.identifier: String get() = getIdentifier()
val FullInterpret.myRange: FullInterpret.Ranges? get() = getMyRange()
val FullInterpret.Ranges.myColor: Int get() = getMyColor()
val FullInterpret.Ranges.min: String? get() = getMin()
val FullInterpret.Ranges.max: String? get() = getMax()
