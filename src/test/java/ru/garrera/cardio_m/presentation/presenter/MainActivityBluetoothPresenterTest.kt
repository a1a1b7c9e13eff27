/*
 * Drives the Bluetooth side of MainActivity through ModuleTest, against a module object whose
 * range, pairing mode, lead contact and heart rate the test sets. The tests cover the pairing
 * screens, the live trace and a manual record. Each step changes that state and then waits with
 * await for the fragment the presenter should show next. A step therefore only works after the
 * state set just before it.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.garrera.cardio_m.service.SyncService
import ru.garrera.cardio_m.service.runStartedServices
import java.io.File
import android.os.Environment
import ru.garrera.cardio_m.ui.view.ecg.EcgGraphView
import ru.garrera.cardio_m.wavChunks
import ru.garrera.cardio_m.wavSamples
import ru.garrera.cardio_m.ModuleTest
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.shown
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.signIn
import ru.garrera.cardio_m.ui.fragment.EcgRealTimeFragment
import ru.garrera.cardio_m.ui.fragment.HealthAtlasFragment
import ru.garrera.cardio_m.ui.fragment.ModuleAttachErrorFragment
import ru.garrera.cardio_m.ui.fragment.ModuleConnectionLostFragment
import ru.garrera.cardio_m.ui.fragment.ModuleConnectionTutorialFragment
import ru.garrera.cardio_m.ui.fragment.ModuleNotFoundFragment
import ru.garrera.cardio_m.ui.fragment.ModulePairingInstruction
import ru.garrera.cardio_m.ui.fragment.ModuleSelectionFragment

class MainActivityBluetoothPresenterTest : ModuleTest() {

    @Test
    fun pairingRunsTutorialScanSelectAuthenticateAndErrorScreens() {
        // Starts unpaired, out of range and with the lead off, so the flow stops at each error
        // screen in turn.
        moduleInRange(paired = false).apply { inRange = false; state.leadAttached = false }
        startService()
        signIn()
        val main = openMain()
        // Clicking the FAB is held back until the presenter has its service and the atlas is on
        // screen.
        assertTrue(idleUntil { main.bluetoothPresenter.service != null && main.shown() is HealthAtlasFragment })
        // Clicks a view inside whichever fragment is shown at that moment.
        fun click(id: Int) = main.shown()!!.view!!.findViewById<View>(id).performClick()
        main.findViewById<View>(R.id.ecgFab).performClick()
        // With Bluetooth, location and permissions on, the tutorial goes on to the scan; the module is out of range.
        main.await<ModuleNotFoundFragment>(20_000) { if (main.shown() is ModuleConnectionTutorialFragment) click(R.id.continueButton) }
        module.inRange = true
        // Back in range, the repeated scan lists exactly one module.
        click(R.id.repeatButton)
        main.await<ModuleSelectionFragment>(20_000)
        val list = main.shown()!!.view!!.findViewById<RecyclerView>(R.id.moduleRecyclerView)
        assertTrue(idleUntil { list.childCount == 1 })
        list.getChildAt(0).performClick()
        // Picking the row stores the module's MAC as the device address at once.
        assertEquals(module.mac, SharedPreference.deviceAddress)
        // The module doesn't know this phone and isn't in pairing mode: the pairing instruction, with no connection lost on the way.
        main.await<ModulePairingInstruction>(30_000) { assertFalse(main.shown() is ModuleConnectionLostFragment) }
        module.state.pairingMode = true
        // With pairing mode now on, leaving the instruction lets authentication go through: the
        // module then lists this client's id but reports the lead detached.
        click(R.id.cancelButton)
        main.await<ModuleAttachErrorFragment>(30_000)
        assertTrue(clientId in module.state.clientIds)
        module.state.leadAttached = true
        // With the lead attached, retrying reaches the live view, and the module's name is saved
        // as the device name.
        click(R.id.repeatRecordButton)
        main.await<EcgRealTimeFragment>(30_000)
        assertEquals(module.state.name, SharedPreference.deviceName)
    }

    @Test
    fun liveViewGetsTheModulesStreamAndHeartRate() {
        val main = openMainWithModule()
        // Set before the live view opens, so the first rate the screen gets is 93.
        module.state.heartRate = 93
        main.bluetoothPresenter.onNewEcgRecordButtonClick()
        val live = main.await<EcgRealTimeFragment>()
        val graph = live.view!!.findViewById<EcgGraphView>(R.id.ecgGraphic)
        // The module's own rate, shown beside the trace.
        assertTrue(idleUntil(20_000) { live.view!!.findViewById<View>(R.id.heartRateContainer).visibility == View.VISIBLE })
        // hr holds the raw value; the label shows it formatted through hr_udmin.
        assertEquals(93, live.hr)
        assertEquals(main.getString(R.string.hr_udmin, "93"), live.view!!.findViewById<TextView>(R.id.heartRateLabel).text.toString())
        // The 100 Hz stream, splined to the graph's 500 Hz: about a second of trace a second.
        val start = System.currentTimeMillis()
        assertTrue("${graph.totalTimeLength} ms", idleUntil(20_000) { graph.totalTimeLength > 5000 })
        // The trace must pass 5 s yet stay under twice the wall time: 5.2 s of trace after 4 s
        // passes, 9 s after 4 s would fail.
        assertTrue("${graph.totalTimeLength} ms", graph.totalTimeLength < 2 * (System.currentTimeMillis() - start))
    }

    @Test
    fun manualRecordSavesTheModuleSamplesAsWavAndUploadsIt() {
        val main = openMainWithModule()
        // A duration of 3 at the WAV's 500 Hz means about 1500 samples; the size check allows up
        // to 250 more.
        SharedPreference.manualRecordDuration = 3
        main.bluetoothPresenter.onNewEcgRecordButtonClick()
        main.await<EcgRealTimeFragment>(30_000)
        main.shown()!!.view!!.findViewById<View>(R.id.startEcgRecordButton).performClick()
        var wav: ByteArray? = null
        // The record must be the only file in the per-phone MANUAL folder under external storage.
        val dir = File(Environment.getExternalStorageDirectory(), "GarnoRel/records/MANUAL/${SharedPreference.phone}")
        assertTrue(idleUntil(30_000) { dir.listFiles()?.singleOrNull()?.also { wav = it.readBytes() } != null })
        val chunks = wavChunks(wav!!)
        val samples = wavSamples(chunks["data"]!!)
        assertTrue(samples.size in 1500..1750)
        val rec = module.state.records.last()
        // Finds where the file's first two samples occur in the module's last record, then
        // requires every later sample to match from there, so the WAV is one unbroken run of that
        // record.
        val at = (0 until module.state.available(rec)).first { module.state.recordSample(rec, it) == samples[0] && module.state.recordSample(rec, it + 1) == samples[1] }
        assertEquals(samples.indices.map { module.state.recordSample(rec, at + it) }, samples)
        // Offset 4 in the fmt chunk is the WAV header's sample-rate field.
        assertEquals(500, chunks["fmt "]!!.getInt(4))
        // Runs SyncService on each poll until the server holds a file byte-equal to the WAV; a
        // ConcurrentModificationException from reading the server's list while it changes counts
        // as not yet.
        assertTrue(idleUntil(30_000) { runStartedServices(SyncService::class.java); try { server.records.any { it.file?.bytes?.contentEquals(wav!!) == true } } catch (e: ConcurrentModificationException) { false } })
    }
}
