/*
 * Tests the actions on an ECG page of the health-atlas pager: deleting a record after confirmation
 * and sending it by e-mail. openWith signs in, puts n records on the server with heart rates 70,
 * 71 and so on, opens the main screen and waits for the pager to hold all of them. page() finds
 * the visible page by its heart-rate text, because ViewPager children also include neighbouring
 * pages and their index is not the item position.
 */
package ru.garrera.cardio_m.ui.fragment

import android.content.DialogInterface
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.MainTest
import ru.garrera.cardio_m.serverEcg
import ru.garrera.cardio_m.signIn
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.adapter.EcgRecordsAdapter
import ru.garrera.cardio_m.ui.view.ParameterView

class RecordActionsTest : MainTest() {

    private lateinit var main: MainActivity
    private val pager get() = main.mainPresenter.healthAtlasFragment.view!!.findViewById<ViewPager>(R.id.ecgRecordsPager)
    /**
     * Yields an empty list while the atlas view or its adapter is not built yet, so polls can call
     * it early.
     */
    private val items get() = (main.mainPresenter.healthAtlasFragment.view?.findViewById<ViewPager>(R.id.ecgRecordsPager)?.adapter as? EcgRecordsAdapter)?.items ?: emptyList()

    /** The page of the record shown now. */
    private fun page(): View {
        later()
        // Rounds the current record's heart rate to the text a page shows; for example 70f gives
        // "70".
        val hr = Math.round(items[pager.currentItem].parameters!!.first { it.identifier == "HeartRate" }.value!!).toString()
        // The match relies on each seeded record having a distinct heart rate.
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.findViewById<ParameterView>(R.id.hrParameter).findViewById<android.widget.TextView>(R.id.parameterValueTv).text.toString() == hr }
    }

    private fun openWith(n: Int) {
        val u = signIn()
        // For n = 2 this adds a record with 20 and heart rate 70, then one with 10 and heart rate
        // 71.
        repeat(n) { serverEcg(u, 10 * (n - it), "HeartRate" to 70f + it) }
        main = openMain()
        assertTrue(idleUntil { items.size == n })
    }

    @Test
    fun deleteAfterConfirmRemovesTheRecordOnServerAndInAtlas() {
        openWith(2)
        // The id is taken before deleting, because the item is gone afterwards.
        val id = items[pager.currentItem].id
        page().findViewById<View>(R.id.deleteEcgButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Polls until the atlas has reloaded with one record fewer.
        assertTrue(idleUntil { items.size == 1 })
        assertTrue(server.records.none { it.id == id })
        assertTrue(items.none { it.id == id })
    }

    @Test
    fun sendByEmailReachesTheAddress() {
        openWith(1)
        val id = items[0].id
        page().findViewById<View>(R.id.sendOnEmailButton).performClick()
        var f: BaseFragment? = null
        // getActiveFragment reports through a callback, so the fragment is caught in f on every
        // poll.
        assertTrue(idleUntil { main.getActiveFragment { f = it }; f is SendOnEmailFragment })
        val v = f!!.view!!
        v.findViewById<EditText>(R.id.userEmailEditText).setText("doc@clinic.ru")
        v.findViewById<EditText>(R.id.commentEditText).setText("see")
        v.findViewById<View>(R.id.sendEmailButton).performClick()
        assertTrue(idleUntil { server.sent.any { it.to == "doc@clinic.ru" } })
        // The last mail to the address must start with the record's id, as in "ECG #" followed by
        // the id.
        assertTrue(server.sent.last { it.to == "doc@clinic.ru" }.text.startsWith("ECG #$id"))
    }
}
