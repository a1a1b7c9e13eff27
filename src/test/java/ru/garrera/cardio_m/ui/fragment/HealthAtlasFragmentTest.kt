/*
 * Checks the health atlas pager on the main screen: server records fill the pager and the local
 * store once, paging to the oldest loaded record pulls in older ones while keeping the selection,
 * and a heart-rate tile and a calendar day open their screens. open() signs in, puts one server
 * record per given heart rate, each with stress index 100, and waits until the pager's adapter
 * holds them, at most 10. Pages are found through mainPresenter.healthAtlasFragment and their
 * tiles by the shown value.
 */
package ru.garrera.cardio_m.ui.fragment

import android.support.v4.view.ViewPager
import android.widget.TextView
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.model.EcgSimple
import ru.garrera.cardio_m.serverEcg
import ru.garrera.cardio_m.shown
import ru.garrera.cardio_m.signIn
import ru.garrera.cardio_m.MainTest
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.adapter.EcgRecordsAdapter
import ru.garrera.cardio_m.ui.view.ParameterView
import stubs.server.BackendServer

class HealthAtlasFragmentTest : MainTest() {

    private lateinit var main: MainActivity
    private val pager get() = main.mainPresenter.healthAtlasFragment.view!!.findViewById<ViewPager>(R.id.ecgRecordsPager)
    /**
     * Empty while the fragment has no view or its pager no adapter yet, so polling can start
     * before the screen exists.
     */
    private val items get() = (main.mainPresenter.healthAtlasFragment.view?.findViewById<ViewPager>(R.id.ecgRecordsPager)?.adapter as? EcgRecordsAdapter)?.items ?: emptyList()

    private fun open(vararg hr: Float): List<BackendServer.Ecg> {
        val u = signIn()
        // The second argument falls by 10 per index, 30, 20 and 10 for three rates, and the last
        // rate is the one shown as newest.
        val ecgs = hr.mapIndexed { i, v -> serverEcg(u, 10 * (hr.size - i), "HeartRate" to v, "StressIndex" to 100f) }
        main = openMain()
        // The first load brings at most 10 records.
        assertTrue(idleUntil { items.size == minOf(hr.size, 10) })
        return ecgs
    }

    private fun hrTile(value: String): ParameterView {
        later()
        return (0 until pager.childCount).map { pager.getChildAt(it).findViewById<ParameterView>(R.id.hrParameter) }.first { it.findViewById<TextView>(R.id.parameterValueTv).text.toString() == value }
    }

    private fun stored() = Realm.getDefaultInstance().run { where(EcgSimple::class.java).findAll().size.also { close() } }

    @Test
    fun serverRecordsFillPagerAndDatabaseOnce() {
        val ecgs = open(60f, 70f, 80f)
        assertEquals(ecgs.map { it.id }, items.map { it.id })
        // The newest of three, at index 2, is selected.
        assertEquals(2, pager.currentItem)
        assertEquals(3, stored())
        // the heart-rate tile of the newest record points up against the one before it
        val arrow = hrTile("80").findViewById<android.view.View>(R.id.normIndicatorArrow)
        assertTrue(arrow.visibility == android.view.View.VISIBLE && arrow.rotation == 90f)
        // A second refresh adds nothing: still three items and three stored rows.
        main.mainPresenter.updateHealthAtlas()
        assertTrue(idleUntil { items.size == 3 })
        assertEquals(3, stored())
    }

    @Test
    fun olderPageKeepsTheSelectedRecord() {
        // Thirteen records with rates 60 to 72; only 10 come in the first load.
        val ecgs = open(*FloatArray(13) { 60f + it })
        val oldestLoaded = items[0].id
        // Selecting the oldest loaded page pulls in the remaining 3.
        pager.currentItem = 0
        assertTrue(idleUntil { items.size == 13 })
        assertEquals(ecgs.map { it.id }, items.map { it.id })
        // The selection stays on the same record though its index moved by 3.
        assertEquals(oldestLoaded, items[pager.currentItem].id)
        assertEquals(13, stored())
    }

    @Test
    fun parameterTileOpensItsRangeThenCalendarDayOpensRecord() {
        val ids = open(70f, 120f).map { it.id }
        hrTile("120").performClick()
        assertTrue(idleUntil { main.shown() is MainParameterFragment })
        val p = main.shown()!!.view!!
        assertEquals("120", p.findViewById<TextView>(R.id.parameterValueTv).text.toString())
        // A rate of 120 is described as above normal.
        assertEquals("Above normal", p.findViewById<TextView>(R.id.rangeDescTv).text.toString())

        main.onBackPressed()
        assertTrue(idleUntil { main.shown() is HealthAtlasFragment })
        main.mainPresenter.healthAtlasFragment.view!!.findViewById<android.view.View>(R.id.openCalendarButton).performClick()
        assertTrue(idleUntil { main.shown() is CalendarFragment })
        val calendar = main.shown() as CalendarFragment
        assertEquals(ids.toSet(), calendar.ecgRecords.map { it.id }.toSet())
        calendar.view!!.findViewById<ru.garrera.cardio_m.ui.view.CalendarView>(R.id.calendarView).onRecordClickListener!!(calendar.ecgRecords.first { it.id == ids[0] })
        // Choosing the first record in the calendar returns to the atlas with it, index 0,
        // selected.
        assertTrue(idleUntil { later(100); main.shown() is HealthAtlasFragment && pager.currentItem == 0 })
    }
}
