/*
 * Holds one nullable Long id, which is null unless a value is given.
 */
package ru.garrera.cardio_m.model

data class UserIdResponse(
        val id: Long? = null
)
