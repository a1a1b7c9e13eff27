/*
 * Converts whole Unix seconds to dates, and currentSecond reads the clock on each access.
 */
package ru.garrera.ecg.recorder.util

import java.util.Date

internal object Util {
  fun dateOfSecond(second: Int) = Date(second.toLong() * 1000)

  val currentSecond get() = (System.currentTimeMillis() / 1000).toInt()
}
