package ru.garrera.cardio_m.service

import android.os.Environment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.support.v7.app.AlertDialog
import android.view.View
import org.robolectric.shadows.ShadowDialog
import ru.garrera.cardio_m.R
import ru.garnorel.p1.rpc.annotations.Annotation
import ru.garrera.cardio_m.ModuleTest
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.signIn
import ru.garrera.cardio_m.wavChunks
import ru.garrera.cardio_m.wavSamples
import stubs.module.EcgModule

class LongWearingTest : ModuleTest() {

    private val uploadsBefore = server.records.count { it.file != null }
    private fun uploads(): Int { runStartedServices(SyncService::class.java); return try { server.records.count { it.file != null } - uploadsBefore } catch (e: ConcurrentModificationException) { -1 } }

    /** Signed in, the paired module chosen, the service running in the background. */
    private fun wearing(): EcgModule {
        moduleInRange()
        signIn()
        SharedPreference.deviceName = module.state.name
        SharedPreference.deviceAddress = module.mac
        startService()
        // A signal that doesn't repeat within half an hour, so a record's place in it is plain.
        return module.state.apply { val base = samples; samples = IntArray(1800 * rate) { base[it % base.size] + it / 50 } }
    }

    /** Samples of the one WAV file of [type], once written. */
    private fun recorded(type: String): List<Int>? =
        File(Environment.getExternalStorageDirectory(), "GarnoRel/records/$type/${SharedPreference.phone}").listFiles()?.singleOrNull()
            ?.takeIf { it.length() > 0 }?.let { wavSamples(wavChunks(it.readBytes())["data"]!!) }

    /** Module second and length of the stretch of its running record that [s] holds, or null. */
    private fun EcgModule.placeOf(s: List<Int>): Pair<Int, Int>? {
        val r = records.last { it.samples == null }
        val at = (0 until available(r)).firstOrNull { i -> s.indices.all { recordSample(r, i + it) == s[it] } } ?: return null
        return (r.start + at / rate) to s.size
    }

    @Test
    fun buttonPressAndTachycardiaAlertGiveSymptomAndMonitoringRecords() {
        SharedPreference.manualRecordDuration = 3
        SharedPreference.monitoringEnable = true
        val m = wearing()
        // Presses from before the module was chosen don't count.
        Thread.sleep(1100)
        val press = m.now()
        val tachy = m.now() - 200
        m.pressButton(press)
        var symptom: List<Int>? = null
        assertTrue(idleUntil(60_000) { symptom = recorded("SYMPTOM"); symptom != null })
        // The symptom record starts a minute before the press.
        assertEquals(press - 60 to 1500, m.placeOf(symptom!!))
        m.annotate(Annotation.Type.TACHYCARDIA_START, tachy)
        m.annotate(Annotation.Type.TACHYCARDIA_STOP, tachy + 30)
        var monitoring: List<Int>? = null
        assertTrue(idleUntil(60_000) { monitoring = recorded("MONITORING"); monitoring != null })
        // The alert's record starts 10 s before the alert and lasts the stop's 60 s.
        assertEquals(tachy - 10 to 30000, m.placeOf(monitoring!!))
        assertTrue(m.buttonPresses.isEmpty() && m.annotations.isEmpty())
        assertTrue(idleUntil(30_000) { uploads() == 2 })
    }

    @Test
    fun autoRecordTakesTheQuietestPieceWhenItsTimeComes() {
        SharedPreference.autoRecordEnable = true
        SharedPreference.autoRecordDuration = 1
        val m = wearing()
        val start = m.records.last().start
        m.activity = { t -> if (t in start + 250..start + 300) 0f else 1f }
        SharedPreference.autoRecordMarker = System.currentTimeMillis() - 5000
        var auto: List<Int>? = null
        assertTrue(idleUntil(90_000) { auto = recorded("AUTO"); auto != null })
        assertEquals(start + 250 to 30000, m.placeOf(auto!!))
        assertTrue(SharedPreference.autoRecordMarker!! > System.currentTimeMillis())
        assertTrue(idleUntil(30_000) { uploads() == 1 })
    }

    @Test
    fun missedAutoRecordsAreOfferedOnTheAtlasAndDownloaded() {
        SharedPreference.autoRecordEnable = true
        SharedPreference.autoRecordDuration = 1
        val slot = SharedPreference.autoRecordInterval * 60_000
        val now = System.currentTimeMillis()
        // The last auto record was three slots ago and the next is due in over a slot: two were missed.
        SharedPreference.lateAutoRecords = arrayListOf(now - 3 * slot)
        SharedPreference.autoRecordMarker = now + slot + 60_000
        openMainWithModule()
        listOf(now - 2 * slot, now - slot).forEach { module.state.addRecord((it / 1000).toInt() - 100, 400) }
        assertTrue(idleUntil { lastDialogView(R.id.downloadButton) != null })
        lastDialogView(R.id.downloadButton)!!.performClick()
        assertTrue(idleUntil(120_000) { File(Environment.getExternalStorageDirectory(), "GarnoRel/records/AUTO/${SharedPreference.phone}").listFiles()?.size == 2 })
        assertTrue(idleUntil(30_000) { uploads() == 2 })
    }

    private fun lastDialogView(id: Int) = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<View>(id)
}
