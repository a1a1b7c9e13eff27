/*
 * Drives the settings and firmware-update screens of the app against the module and server that
 * ModuleTest provides, and checks what arrives on the module. The settings test picks the second
 * auto-vibration interval and saves through the menu item. It then waits for the module to hold an
 * enabled reminder of 600, picks the second entry of the lead dialog, and expects CM5 both in
 * SharedPreference and on the module. The firmware test puts an image on the server, forces an
 * update, presses start and compares the module's finalized firmware byte for byte.
 */
package ru.garrera.cardio_m.ui.fragment

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import ru.garnorel.p1.rpc.ecg.Lead
import ru.garrera.cardio_m.ModuleTest
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.shown
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.ui.view.SpinnerItemView

class ModuleSettingsTest : ModuleTest() {

    @Test
    fun vibrationIntervalInSecondsAndLeadReachTheModule() {
        val main = openMainWithModule()
        main.mainPresenter.openSettings()
        main.await<SettingsFragment>()
        val settings = main.shown() as SettingsFragment
        settings.view!!.findViewById<SpinnerItemView>(R.id.autoVibroIntervalSpinner).setSelection(1)
        // Runs the looper for up to 500 ms with a condition that never holds, only to let the
        // spinner's selection settle before saving.
        idleUntil(500) { false }
        settings.onOptionsItemSelected(RoboMenuItem(R.id.saveItem))
        // Saving is asynchronous, so this polls for up to 15 s until both reminder fields have
        // reached the module.
        assertTrue(idleUntil(15_000) { module.state.reminderEnabled && module.state.reminderInterval == 600 })
        settings.view!!.findViewById<View>(R.id.leadTypeSelect).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        assertTrue(idleUntil(15_000) { SharedPreference.selectedLead == Lead.CM5 })
        // Checked once, right after the preference changed, so the module must already hold the
        // new lead by then.
        assertEquals(Lead.CM5, module.state.lead)
    }

    @Test
    fun firmwareUpdateWritesTheServersImageToTheModule() {
        // Because 7 shares no factor with 256, the first 256 bytes take every byte value once, and
        // the 1000 bytes hold each value about four times.
        val image = ByteArray(1000) { (it * 7 + 0x7D).toByte() }
        server.addFirmware("1.5.0", image)
        val main = openMainWithModule()
        main.mainPresenter.startForceUpdate()
        main.await<FirmwareUpdateFragment>(15_000)
        main.shown()!!.view!!.findViewById<Button>(R.id.startUpdatingButton).performClick()
        // Writing the whole image can be slow, so the wait allows up to a minute before the
        // content comparison below.
        assertTrue(idleUntil(60_000) { module.state.firmwareFinalized })
        assertArrayEquals(image, module.state.firmware.toByteArray())
    }
}
