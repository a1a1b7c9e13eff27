/*
 * Immutable user payload with a numeric id and nullable credentials.
 */
package ru.garrera.cardio_m.model

 data class UserResponse(
    val id: Int,
    val username: String?,
    val email: String?,
    val password:String?
)
