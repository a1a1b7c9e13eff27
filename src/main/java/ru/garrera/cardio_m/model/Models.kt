/*
 * Turns a millisecond timestamp into an hours:minutes:seconds:milliseconds string through one
 * shared US-locale formatter.
 */
package ru.garrera.cardio_m.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val timeFormat = SimpleDateFormat("HH:mm:ss:S", Locale.US)
fun time(l: Long): String {
    return timeFormat.format(Date(l))
}
private val dateFormat = SimpleDateFormat("MMM MM HH:mm:ss:S", Locale.US)
