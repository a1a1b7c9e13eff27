/*
 * Plain exception carrying no message or cause, distinguished only by its class.
 */
package ru.garrera.cardio_m.util

class RequestCommonException : Exception()
