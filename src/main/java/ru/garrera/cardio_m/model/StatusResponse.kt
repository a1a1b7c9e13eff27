/*
 * Holds one nullable status string, which is null unless a value is given.
 */
package ru.garrera.cardio_m.model

data class StatusResponse(
        val status: String? = null
)
