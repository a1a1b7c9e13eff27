/*
 * Holds an email and a full name, both fixed at construction.
 */
package ru.garrera.cardio_m.model

class EmailCallbackModel(private val email: String, private val fullname: String) {
}
