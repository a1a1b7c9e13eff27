/*
 * Returns true when the time difference is beyond 5 in either direction; exactly 5 or -5 gives
 * false.
 */
package ru.garrera.cardio_m.service

import kotlin.math.abs

class TimeDiffExceedsLimit(
        private val timeDiff: Int
) : () -> Boolean {

    override fun invoke(): Boolean {
        return abs(timeDiff) > 5
    }
}
