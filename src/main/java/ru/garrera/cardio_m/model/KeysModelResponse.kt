/*
 * Holds an id, a random id and a secret, each nullable and null by default.
 */
package ru.garrera.cardio_m.model

data class KeysModelResponse(val id : String? = null, val random_id : String? = null, val secret : String? = null)
