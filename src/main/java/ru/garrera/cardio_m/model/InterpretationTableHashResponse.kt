/*
 * Top-level object holding a set of table hashes and a LocateTable of translations. Equality and
 * hashing go field by field, relying on those two types' own equals and hashCode.
 */
package ru.garrera.cardio_m.model

class InterpretationTableHashResponse {

    var tables: InterpretationTableHashTables? = null
        private set

    var translations: LocateTable? = null
        private set

    override fun toString(): String {
        return "InterpretationTableHashResponse(" +
                "tables=$tables, " +
                "translations=$translations" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is InterpretationTableHashResponse) return false

        if (tables != other.tables) return false
        if (translations != other.translations) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null part contributes 0.
        var result = tables?.hashCode() ?: 0
        result = 31 * result + (translations?.hashCode() ?: 0)
        return result
    }
}
