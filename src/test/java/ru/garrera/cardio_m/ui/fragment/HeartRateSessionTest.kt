package ru.garrera.cardio_m.ui.fragment

import android.support.v7.widget.RecyclerView
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.garrera.cardio_m.ModuleTest
import ru.garrera.cardio_m.R

class HeartRateSessionTest : ModuleTest() {

    @Test
    fun sessionFromRestThroughPeakToRecoveryIsLoggedAndListed() {
        val main = openMainWithModule()
        main.bluetoothPresenter.onOnlineEcgButtonClick()
        main.await<OnlineEcgFragment>(30_000)
        val online = main.active() as OnlineEcgFragment
        val button = online.view!!.findViewById<Button>(R.id.switchStatusButton)
        assertTrue(idleUntil(15_000) { button.isEnabled && online.getHr() == 72 })
        button.performClick()
        module.state.heartRate = 131
        assertTrue(idleUntil(15_000) { online.maxHr == 131 })
        module.state.heartRate = 72
        assertTrue(idleUntil(15_000) { online.getHr() == 72 })
        button.performClick()
        assertTrue(idleUntil(15_000) { server.hrLogs.size == 1 })
        val log = server.hrLogs.single().second
        assertEquals(72 to 131, log["min_hr"].asInt to log["max_hr"].asInt)
        main.mainPresenter.openChssList()
        main.await<ChssListFragment>()
        val list = main.active()!!.view!!.findViewById<RecyclerView>(R.id.chssRecycler)
        assertTrue(idleUntil(15_000) { list.adapter?.itemCount == 1 })
    }
}
