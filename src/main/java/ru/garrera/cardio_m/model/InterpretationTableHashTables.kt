/*
 * Groups six InterpretationTableHash entries, one per table kind: full interpretation, automatic
 * and manual heart rate, automatic and manual danger signs, and messages. All six are readable but
 * set only inside the class. Two instances are equal only when every one of the six pairs is
 * equal, with null matching null. The hash folds the six fields in declaration order.
 */
package ru.garrera.cardio_m.model

class InterpretationTableHashTables {

    var full_interpret: InterpretationTableHash? = null
        private set

    var auto_hr: InterpretationTableHash? = null
        private set

    var manual_hr: InterpretationTableHash? = null
        private set

    var auto_danger_signs: InterpretationTableHash? = null
        private set

    var manual_danger_signs: InterpretationTableHash? = null
        private set

    var messages: InterpretationTableHash? = null
        private set

    override fun toString(): String {
        return "InterpretationTableHashTables(" +
                "full_interpret=$full_interpret, " +
                "auto_hr=$auto_hr, " +
                "manual_hr=$manual_hr, " +
                "auto_danger_signs=$auto_danger_signs, " +
                "manual_danger_signs=$manual_danger_signs, " +
                "messages=$messages" +
                ")"
    }

    /**
     * Checks run in declaration order and stop at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is InterpretationTableHashTables) return false

        if (full_interpret != other.full_interpret) return false
        if (auto_hr != other.auto_hr) return false
        if (manual_hr != other.manual_hr) return false
        if (auto_danger_signs != other.auto_danger_signs) return false
        if (manual_danger_signs != other.manual_danger_signs) return false
        if (messages != other.messages) return false

        return true
    }

    /**
     * Multiplier 31, null as 0. If only messages is set, with hash h, every earlier step stays 0
     * and the result is 31*0 + h = h.
     */
    override fun hashCode(): Int {
        var result = full_interpret?.hashCode() ?: 0
        result = 31 * result + (auto_hr?.hashCode() ?: 0)
        result = 31 * result + (manual_hr?.hashCode() ?: 0)
        result = 31 * result + (auto_danger_signs?.hashCode() ?: 0)
        result = 31 * result + (manual_danger_signs?.hashCode() ?: 0)
        result = 31 * result + (messages?.hashCode() ?: 0)
        return result
    }

}
