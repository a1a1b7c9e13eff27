package ru.garrera.cardio_m.model

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.garrera.cardio_m.AppTest
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.ui.activity.StartActivity

class InterpretationRulesTest : AppTest() {

    /**
     * Sets the parameter's value and returns the name of the band that myRange selects.
     */
    private fun level(p: FullInterpret, v: Float) = p.apply { value = v }.myRange?.name

    @Test
    fun valuesFallInTheBandsOfTheTablesTheAppLoaded() {
        // The wait's result is not asserted; if the table never arrived, the !! below fails
        // instead.
        val start = launch(StartActivity::class.java)
        // every table loaded: the heart-rate rows take their ranges from the manual_hr table
        idleUntil { start.haveTable() }
        val hr = SharedPreference.interpretationTable!!.parameters!!.first { it.name == "manual_hr" }
        // <60 low, 60-90 normal, >90 high; the value is rounded first, the bounds as the table says
        assertEquals(listOf("low", "low", "normal", "normal", "normal", "high", "high"),
            listOf(0f, 59.4f, 59.5f, 60f, 90f, 90.6f, 200f).map { level(hr, it) })
        assertEquals("HeartRate", hr.getIdentifier())
        // 120 lies in the high band, whose colour is expected to be #F44336.
        assertEquals(Color.parseColor("#F44336"), hr.apply { value = 120f }.myRange!!.myColor)
        val si = SharedPreference.interpretationTable!!.parameters!!.first { it.name == "StressIndex" }
        assertEquals(listOf("low", "normal", "high"), listOf(49f, 150f, 151f).map { level(si, it) })
    }

    @Test
    fun rangeBoundsFollowTheirOperatorAndInclusion() {
        fun r(range: String, incMin: Boolean, incMax: Boolean) = FullInterpret.Ranges(range, incMin, incMax)
        // An exclusive bound moves one unit inward: <60 gives a max of 59.0, >90 gives a min of
        // 91.0, and 60-90 gives 61.0 to 89.0. Inclusive bounds stay as written.
        assertEquals(listOf(null, "59.0"), r("<60", true, false).let { listOf(it.getMin(), it.getMax()) })
        assertEquals(listOf(null, "60.0"), r("<60 bpm", true, true).let { listOf(it.getMin(), it.getMax()) })
        assertEquals(listOf("91.0", null), r(">90", false, true).let { listOf(it.getMin(), it.getMax()) })
        assertEquals(listOf("5.0", "5.0"), r("=5", true, true).let { listOf(it.getMin(), it.getMax()) })
        assertEquals(listOf("61.0", "89.0"), r("60-90", false, false).let { listOf(it.getMin(), it.getMax()) })
        // no band holds the value: the last band is taken
        val p = FullInterpret("x", ranges = arrayListOf(r("60-90", true, true), r("100-120", true, true)))
        // 95 falls between 90 and 100, so the fallback picks the second band.
        assertEquals("100-120", p.apply { value = 95f }.myRange!!.range)
    }
}
