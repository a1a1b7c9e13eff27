/*
 * Feeds 20 seconds of synthetic ECG at 500 Hz to CalcHR in half-second chunks, then turns the last
 * three averaged intervals into beats per minute. At 60 bpm, three 1000 ms intervals give 3 *
 * 60000 / 3000 = 60, which must be within 3 bpm.
 */
package com.zentevel.garnorel

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.garrera.cardio_m.AppTest
import stubs.module.EcgModule

class CalcHRTest : AppTest() {

    @Test
    fun findsTheRateOfRestingAndFastHeartsAsTheStreamGrows() {
        for (bpm in listOf(60, 120)) {
            val samples = EcgModule("C4:4F:33:6E:12:A0").apply { heartRate = bpm }.samples
            val calc = CalcHR().apply { setSampleRate(500); refreshDeqAvg(0) }
            val values = ArrayList<Float>()
            for (chunk in 0 until 40) {
                values += (chunk * 250 until (chunk + 1) * 250).map { samples[it] / 100_000f }
                calc.calcFloatLast(values)
            }
            val last = calc.deqAvg.toList().takeLast(3).map { it.toFloat() }
            assertEquals(bpm.toFloat(), 3 * 60_000f / last.sum(), 3f)
        }
    }
}
