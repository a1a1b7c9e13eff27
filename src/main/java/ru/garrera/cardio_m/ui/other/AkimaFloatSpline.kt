package ru.garrera.cardio_m.ui.other

import kotlin.math.abs

/** Resamples [list] (at least 3 values) with an Akima spline to size * factor points over the same span. */
fun AkimaFloatSpline(list: List<Float>, factor: Int): List<Float> {
    val n = list.size
    val m = DoubleArray(n + 3) // secant of segment i at index i + 2, two extrapolated at each end
    for (i in 0 until n - 1) m[i + 2] = (list[i + 1] - list[i]).toDouble()
    m[1] = 2 * m[2] - m[3]; m[0] = 2 * m[1] - m[2]
    m[n + 1] = 2 * m[n] - m[n - 1]; m[n + 2] = 2 * m[n + 1] - m[n]
    val t = DoubleArray(n) { i ->
        val w1 = abs(m[i + 3] - m[i + 2]); val w2 = abs(m[i + 1] - m[i])
        if (w1 + w2 == 0.0) (m[i + 1] + m[i + 2]) / 2 else (w1 * m[i + 1] + w2 * m[i + 2]) / (w1 + w2)
    }
    val count = n * factor
    val step = (n - 1).toDouble() / (count - 1)
    return List(count) { k ->
        val x = k * step; val i = minOf(x.toInt(), n - 2); val d = x - i; val s = m[i + 2]
        (list[i] + (t[i] + (3 * s - 2 * t[i] - t[i + 1] + (t[i] + t[i + 1] - 2 * s) * d) * d) * d).toFloat()
    }
}
