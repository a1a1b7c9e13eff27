/*
 * Wraps a count, zero by default, and an optional list of items of any type.
 */
package ru.garrera.cardio_m.model

data class ListResponse<T>(val count : Int = 0, val items : ArrayList<T>? = null)
