/*
 * Holds optional interpretation tables under ru and en keys, both null by default.
 */
package ru.garrera.cardio_m.model

data class LocateTable(
        val ru : InterpretationTableHash? = null,
        val en : InterpretationTableHash? = null
)
