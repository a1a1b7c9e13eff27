/*
 * Carries a phone number and a full name as private constructor values.
 */
package ru.garrera.cardio_m.model

class PhoneCallbackModel(private val phone: String, private val fullname: String){

}
