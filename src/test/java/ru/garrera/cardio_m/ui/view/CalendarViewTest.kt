/*
 * Checks that CalendarView marks today exactly once in a month view, including across a year end.
 * todayMarks sets the view's private currentDayCalendar by reflection, shows the month that
 * contains that day, and lays the view out. It then draws onto a Canvas subclass that counts only
 * the circles painted in the colour the test matches. The single test runs one December day and
 * one January day of the following year.
 */
package ru.garrera.cardio_m.ui.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import ru.garrera.cardio_m.AppTest

class CalendarViewTest : AppTest() {

    /** The number of "today" circles drawn for a month when today is the given date. */
    private fun todayMarks(year: Int, month: Int, day: Int): Int {
        val view = CalendarView(RuntimeEnvironment.getApplication())
        (CalendarView::class.java.getDeclaredField("currentDayCalendar").apply { isAccessible = true }.get(view) as Calendar).set(year, month, day)
        // Showing the month from its first day makes the displayed month the one that holds today.
        view.updateCalendar(Calendar.getInstance().apply { set(year, month, 1) }.time)
        // Raw ints as measure specs have no mode bits set, so they are read as UNSPECIFIED with
        // these sizes.
        view.measure(1080, 1600); view.layout(0, 0, 1080, 1600)
        var marks = 0
        view.draw(object : Canvas(Bitmap.createBitmap(1080, 1600, Bitmap.Config.ARGB_8888)) {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
                // Circles in any other paint colour are ignored, so only the today mark is
                // counted.
                if (paint.color == Color.parseColor("#efefef")) marks++
            }
        })
        return marks
    }

    @Test
    fun todayIsMarkedOnceInEveryMonthIncludingDecember() {
        assertEquals(listOf(1, 1), listOf(todayMarks(2025, Calendar.DECEMBER, 18), todayMarks(2026, Calendar.JANUARY, 31)))
    }
}
