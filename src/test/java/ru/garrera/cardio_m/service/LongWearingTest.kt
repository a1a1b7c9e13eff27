package ru.garrera.cardio_m.service

import android.os.Environment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.garnorel.p1.rpc.annotations.Annotation
import ru.garrera.cardio_m.ModuleTest
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.signIn
import ru.garrera.cardio_m.wavChunks
import ru.garrera.cardio_m.wavSamples
import stubs.module.EcgModule

class LongWearingTest : ModuleTest() {

    /** Signed in, the paired module chosen, the service running in the background. */
    private fun wearing(): EcgModule {
        moduleInRange()
        signIn()
        SharedPreference.deviceName = module.state.name
        SharedPreference.deviceAddress = module.mac
        startService()
        return module.state
    }

    /** Samples of the one WAV file of [type], once written. */
    private fun recorded(type: String): List<Int>? =
        File(Environment.getExternalStorageDirectory(), "GarnoRel/records/$type/${SharedPreference.phone}").listFiles()?.singleOrNull()
            ?.takeIf { it.length() > 0 }?.let { wavSamples(wavChunks(it.readBytes())["data"]!!) }

    private fun EcgModule.slice(fromSecond: Int, seconds: Int): List<Int> {
        val r = records.first { it.start <= fromSecond && it.samples == null }
        return (0 until seconds * rate).map { recordSample(r, (fromSecond - r.start) * rate + it) }
    }

    @Test
    fun buttonPressAndTachycardiaAlertGiveSymptomAndMonitoringRecords() {
        SharedPreference.manualRecordDuration = 3
        SharedPreference.monitoringEnable = true
        val m = wearing()
        val press = m.now() - 100
        val tachy = m.now() - 200
        m.pressButton(press)
        m.annotate(Annotation.Type.TACHYCARDIA_START, tachy)
        m.annotate(Annotation.Type.TACHYCARDIA_STOP, tachy + 30)
        var symptom: List<Int>? = null
        var monitoring: List<Int>? = null
        assertTrue(idleUntil(90_000) { symptom = symptom ?: recorded("SYMPTOM"); monitoring = monitoring ?: recorded("MONITORING"); symptom != null && monitoring != null })
        // The symptom record starts a minute before the press; the alert's record 10 s before the alert, for the stop's 60 s.
        assertEquals(m.slice(press - 60, 3), symptom)
        assertEquals(m.slice(tachy - 10, 60), monitoring)
        assertTrue(m.buttonPresses.isEmpty() && m.annotations.isEmpty())
        assertTrue(idleUntil(30_000) { server.records.count { it.file != null } == 2 })
    }

    @Test
    fun autoRecordTakesTheQuietestPieceWhenItsTimeComes() {
        SharedPreference.autoRecordEnable = true
        SharedPreference.autoRecordDuration = 1
        val m = wearing()
        val start = m.records.last().start
        m.activity = { t -> if (t >= start + 200 && t < start + 260) 0f else 1f }
        SharedPreference.autoRecordMarker = System.currentTimeMillis() - 5000
        var auto: List<Int>? = null
        assertTrue(idleUntil(90_000) { auto = recorded("AUTO"); auto != null })
        assertEquals(m.slice(start + 200, 60), auto)
        assertTrue(SharedPreference.autoRecordMarker!! > System.currentTimeMillis())
        assertTrue(idleUntil(30_000) { server.records.any { it.file != null } })
    }
}
