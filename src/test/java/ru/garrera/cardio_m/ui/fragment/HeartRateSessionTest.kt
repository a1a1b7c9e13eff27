/*
 * Runs a live heart-rate session against the simulated module: the online screen shows the resting
 * rate, a session is started, the module's rate is raised to 131 and dropped back to 72, and the
 * stopped session is sent to the server once and listed in the session list. Shown and logged
 * rates are compared with the module's values allowing a difference of 3. Showing the screen again
 * afterwards must not send the finished session a second time.
 */
package ru.garrera.cardio_m.ui.fragment

import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.garrera.cardio_m.ModuleTest
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.shown

class HeartRateSessionTest : ModuleTest() {

    @Test
    fun sessionFromRestThroughPeakToRecoveryIsLoggedAndListed() {
        val main = openMainWithModule()
        main.bluetoothPresenter.onOnlineEcgButtonClick()
        main.await<OnlineEcgFragment>(30_000)
        val online = main.shown() as OnlineEcgFragment
        val button = online.view!!.findViewById<Button>(R.id.switchStatusButton)
        val shownRate = online.view!!.findViewById<TextView>(R.id.realTimeInput)
        // Start is possible once the button is enabled and the shown rate is within 3 of the
        // module's 72.
        assertTrue("HR ${online.getHr()}", idleUntil(20_000) { button.isEnabled && shownRate.text.toString().toIntOrNull()?.let { Math.abs(it - 72) <= 3 } == true })
        button.performClick()
        // Raising the module's rate during the session must raise the recorded maximum.
        module.state.heartRate = 131
        assertTrue("HR ${online.getHr()} max ${online.maxHr} info ${service.realmTimeInfoListener} data ${service.realmTimeDataListener}", idleUntil(15_000) { Math.abs(online.maxHr - 131) <= 3 })
        module.state.heartRate = 72
        assertTrue("HR ${online.getHr()}", idleUntil(15_000) { Math.abs(online.getHr() - 72) <= 3 })
        button.performClick()
        // Stopping sends a single log carrying the session's minimum and maximum.
        assertTrue(idleUntil(15_000) { server.hrLogs.size == 1 })
        val log = server.hrLogs.single().second
        assertTrue("$log", Math.abs(log["min_hr"].asInt - 72) <= 3 && Math.abs(log["max_hr"].asInt - 131) <= 3)
        main.mainPresenter.openChssList()
        main.await<ChssListFragment>()
        val list = main.shown()!!.view!!.findViewById<RecyclerView>(R.id.chssRecycler)
        assertTrue(idleUntil(15_000) { list.adapter?.itemCount == 1 })
        // Shown again, as a new connection shows it, the screen takes the rate and sends the finished session no second time.
        main.bluetoothPresenter.showAfterModuleConnect(online)
        main.await<OnlineEcgFragment>(30_000)
        assertTrue(idleUntil(20_000) { online.view?.findViewById<TextView>(R.id.realTimeInput)?.text.toString().toIntOrNull()?.let { Math.abs(it - 72) <= 3 } == true })
        assertEquals(1, server.hrLogs.size)
    }
}
