/*
 * Carries a name and a list of allowed grant types as private constructor values.
 */
package ru.garrera.cardio_m.model

data class KeysModel(private val name : String, private val allowed_grant_types : ArrayList<String>)
