/*
 * Exercises MainActivity's USB record path. A module is attached over USB and its stored records
 * are listed and cut into presets. The presets are grouped into virtual records, saved as
 * EcgWaiting WAV rows, uploaded, and brought back as EcgSimple rows. openUsb signs in a new user
 * for each test, so server lookups by the last user see only that test's records, and unplug shuts
 * the module down after each test. Times go to the module in seconds and come back in milliseconds
 * on presets and rows.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.provider.Settings
import android.support.v7.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import ru.garrera.cardio_m.MainTest
import ru.garrera.cardio_m.lastDialog
import ru.garrera.cardio_m.record.UsbRecordManager
import android.content.DialogInterface
import android.widget.TextView
import android.support.v7.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import ru.garrera.cardio_m.shown
import ru.garrera.cardio_m.wavChunks
import ru.garrera.cardio_m.wavSamples
import ru.garrera.cardio_m.model.EcgSimple
import ru.garrera.cardio_m.model.EcgWaiting
import ru.garrera.cardio_m.model.Preset
import ru.garrera.cardio_m.service.RecordsDownloadService
import ru.garrera.cardio_m.service.VirtualRecordsSyncService
import ru.garrera.cardio_m.service.rows
import ru.garrera.cardio_m.service.runStartedServices
import ru.garrera.cardio_m.signIn
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.adapter.UsbRecordsAdapter
import ru.garrera.cardio_m.ui.fragment.HealthAtlasFragment
import ru.garrera.cardio_m.ui.fragment.UsbRecordsFragment
import ru.garrera.cardio_m.ui.fragment.UsbWaitingFragment
import ru.garrera.ritmer.R
import stubs.module.EcgModuleStandIn
import java.io.File

class MainActivityUsbPresenterTest : MainTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val module = EcgModuleStandIn("C4:4F:33:6E:12:B1")
    private lateinit var main: MainActivity
    /**
     * Kept across tests so each signIn gets a new phone number: +79168000001, then +79168000002.
     */
    companion object { private var users = 0 }

    /**
     * Counts the records in the USB list's adapter; 0 while the fragment has no view or the
     * adapter is of another type.
     */
    private fun listed() = (main.usbPresenter.recordsFragment.view?.findViewById<RecyclerView>(R.id.usbRecordsRecycler)?.adapter as? UsbRecordsAdapter)?.records?.size ?: 0

    /** The latest dialog is an alert up with [text] in its view [id]. */
    private fun showing(id: Int, text: Int) = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(id)?.text == main.getString(text)

    /** Signed in on the USB screen; the module, holding records (start second to length in seconds), is then plugged in. */
    private fun openUsb(vararg records: Pair<Int, Int>) {
        signIn("+7916800%04d".format(++users))
        // ANDROID_ID is fixed, and a client id is added to the module before it is attached.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        module.state.clientIds += "74d56d682e549c"
        // The module object is shared across tests, so earlier records are cleared before the
        // requested ones are added.
        module.state.records.clear()
        records.forEach { module.state.addRecord(it.first, it.second) }
        main = openMain()
        assertTrue(idleUntil { main.shown() is HealthAtlasFragment })
        main.usbPresenter.openRecords()
        // Waits for the waiting screen's view, runs the sync service once, and only then plugs the
        // module in.
        assertTrue(idleUntil { main.shown() is UsbWaitingFragment && main.shown()!!.view != null })
        runStartedServices(VirtualRecordsSyncService::class.java)
        module.attachUsb(app)
        assertTrue(idleUntil { main.shown() is UsbRecordsFragment })
    }

    @After
    fun unplug() = module.shutdown()

    /** The samples of a WAV file the app wrote. */
    private fun samples(path: String) = wavSamples(wavChunks(File(path).readBytes())["data"]!!)

    @Test
    fun pluggedModuleRecordsDownloadAsOneGroupThenSyncAndComeBack() {
        // An hour back, so every record lies in the past.
        val t0 = (System.currentTimeMillis() / 1000).toInt() - 3600
        // Two 70 s records 10 s apart, together spanning t0 to t0+150.
        openUsb(t0 to 70, t0 + 80 to 70)
        assertTrue(idleUntil(20_000) { listed() == 2 })
        main.usbPresenter.recordsFragment.view!!.findViewById<android.view.View>(R.id.usbDownloadButton).performClick()
        // Polls until the download has queued VirtualRecordsSyncService, which runStartedServices
        // reports by class name.
        assertTrue(idleUntil(120_000) { VirtualRecordsSyncService::class.java.name in runStartedServices(VirtualRecordsSyncService::class.java) })
        val waiting = rows(EcgWaiting::class.java).sortedBy { it.indications_date }
        assertEquals(listOf(t0 * 1000L, (t0 + 80) * 1000L), waiting.map { it.indications_date!!.time })
        waiting.forEachIndexed { i, it ->
            assertEquals(t0 * 1000L to (t0 + 150) * 1000L, it.vrGroupStart to it.vrGroupEnd)
            val rec = module.state.records[i]
            // Each file holds the record's first 70 × 500 = 35000 samples.
            assertEquals(List(70 * 500) { k -> module.state.recordSample(rec, k) }, samples(it.file!!))
        }
        // Once the download finishes, no presets remain stored.
        assertEquals(0, rows(Preset::class.java).size)

        val ran = ArrayList<String>()
        // Alternates the two services on each poll until a synced EcgSimple row appears; ran
        // gathers the services that actually ran.
        assertTrue(idleUntil(30_000) { ran += runStartedServices(VirtualRecordsSyncService::class.java, RecordsDownloadService::class.java); rows(EcgSimple::class.java).isNotEmpty() })
        assertTrue(RecordsDownloadService::class.java.name in ran)
        // On the server the group becomes one root record for this user, with both uploaded files
        // as its children.
        val root = server.records.single { it.parent == null && it.owner == server.users.last().id }
        assertEquals(listOf(root.id, root.id), server.records.filter { it.file != null && it.owner == root.owner }.map { it.parent })
        // The root's duration is the 150 s group span, and its HeartRate parameter is 72 within 2.
        assertEquals(150f, root.json.get("duration").asFloat)
        assertEquals(72f, root.params["HeartRate"]!!, 2f)
        // Locally the root's EcgSimple row replaces both waiting rows.
        assertEquals(listOf(root.id), rows(EcgSimple::class.java).map { it.id })
        assertEquals(0, rows(EcgWaiting::class.java).size)
    }

    @Test
    fun longRecordsAreCutIntoTenMinutePresetsGroupedByGapsAndDeletedOnRequest() {
        val t0 = (System.currentTimeMillis() / 1000).toInt() - 7200
        // A 1500 s record, then a 90 s one after a 120 s gap, then a 30 s one 600 s after that.
        openUsb(t0 to 1500, t0 + 1620 to 90, t0 + 2310 to 30)
        assertTrue(idleUntil(20_000) { listed() == 3 })
        val presets = main.usbPresenter.getPresets().distinct()
        val s = t0 * 1000L
        // The 1500 s record is cut into 600 s, 600 s and 300 s presets that keep t0 as
        // parentRecordStartTime; the shorter records stay whole.
        assertEquals(listOf(s to 600_000L, s + 600_000 to 600_000L, s + 1_200_000 to 300_000L, s + 1_620_000 to 90_000L, s + 2_310_000 to 30_000L),
            presets.map { it.startTime to it.duration })
        assertEquals(listOf(t0, t0, t0), presets.take(3).map { it.parentRecordStartTime })
        val groups = { p: List<Preset> -> UsbRecordManager.getVirtualRecords(p).map { g -> g.records.map { it.startTime } } }
        // With a zero-length preset added at s+2000000, the grouping gives the three pieces of the
        // long record, then the 90 s record alone; neither the 30 s preset nor the zero-length one
        // appears.
        assertEquals(listOf(presets.take(3).map { it.startTime }, listOf(s + 1_620_000)), groups(presets + Preset(s + 2_000_000, 0)))
        val shorts = List(3) { Preset(s + it * 40_000L, 30_000) }
        // Three 30 s presets 40 s apart form one group, while only two of them form none.
        assertEquals(listOf(shorts.map { it.startTime }), groups(shorts))
        assertEquals(emptyList<List<Long>>(), groups(shorts.take(2)))

        // Confirming the delete dialog empties both the module and the list.
        main.usbPresenter.recordsFragment.view!!.findViewById<android.view.View>(R.id.usbDeleteButton).performClick()
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil(20_000) { module.state.records.isEmpty() && listed() == 0 })
    }

    @Test
    fun interruptedDownloadResumesFromStoredPresets() {
        val t0 = (System.currentTimeMillis() / 1000).toInt() - 3600
        openUsb(t0 to 70, t0 + 80 to 70)
        assertTrue(idleUntil(20_000) { listed() == 2 })
        // With the second record taken off the module, the download stops at an error dialog after
        // saving one EcgWaiting row, and the second record's preset stays stored.
        val second = module.state.records.removeAt(1)
        main.usbPresenter.recordsFragment.view!!.findViewById<android.view.View>(R.id.usbDownloadButton).performClick()
        assertTrue(idleUntil(60_000) { showing(R.id.alertTitle, R.string.Oshibka) })
        assertEquals(1, rows(EcgWaiting::class.java).size)
        assertEquals(listOf((t0 + 80) * 1000L), rows(Preset::class.java).map { it.startTime })

        module.state.records += second
        // Put back and replugged, the app offers to continue; accepting turns the stored preset
        // into the second row and clears the presets.
        module.detachUsb(app)
        assertTrue(idleUntil { main.shown() is UsbWaitingFragment })
        module.attachUsb(app)
        assertTrue(idleUntil(20_000) { showing(android.R.id.message, R.string.continue_upload_description) })
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil(60_000) { rows(EcgWaiting::class.java).size == 2 && rows(Preset::class.java).isEmpty() })
        // Both rows still get the full t0 to t0+150 span, though they were saved in separate runs.
        rows(EcgWaiting::class.java).forEach { assertEquals(t0 * 1000L to (t0 + 150) * 1000L, it.vrGroupStart to it.vrGroupEnd) }
    }
}
