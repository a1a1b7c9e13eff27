/*
 * Holds a list of FullInterpret entries and a list of danger-sign objects, and only the first can
 * be read from outside. ArrayList.equals compares elements in order, so table equality depends on
 * the elements' own equals.
 */
package ru.garrera.cardio_m.model

import java.util.ArrayList

class InterpretationTable(
        parameters: ArrayList<FullInterpret>?,
        private var dangerSigns: ArrayList<FullInterpret.Ranges.DangerSignsObject>?
) {
    var parameters: ArrayList<FullInterpret>? = parameters
        private set

    override fun toString(): String {
        return "InterpretationTable(" +
                "parameters=$parameters, " +
                "dangerSigns=$dangerSigns" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is InterpretationTable) return false

        if (parameters != other.parameters) return false
        if (dangerSigns != other.dangerSigns) return false

        return true
    }

    override fun hashCode(): Int {
        // A null list counts as 0, so two tables with both lists null hash alike and compare
        // equal.
        var result = parameters?.hashCode() ?: 0
        result = 31 * result + (dangerSigns?.hashCode() ?: 0)
        return result
    }


}
