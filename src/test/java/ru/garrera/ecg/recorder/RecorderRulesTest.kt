/*
 * Runs the recording parts of the ECG recorder against an EcgModule through moduleApi, plus
 * WavRecorder's file output. JUnit creates a new instance for each test, so every test gets a
 * fresh module and API. Collect gathers the samples a recording writes. The tests check that ECG
 * list paging returns each record once, and that a fragment spanning two records reads each at its
 * own offset. They also check that a detached lead fails a recording, that quiet-window selection
 * picks the lowest-activity stretch, that activity paging stops, and how WAV chunks are laid out.
 */
package ru.garrera.ecg.recorder

import io.reactivex.Single
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.garnorel.p1.rpc.Timestamp
import ru.garnorel.p1.rpc.activity.Type
import ru.garnorel.p1.rpc.activity.get.Response as ActivityResponse
import ru.garnorel.p1.rpc.ecg.Lead
import ru.garnorel.p1.rpc.ecg.list.Response as EcgListResponse
import ru.garrera.cardio_m.AppTest
import ru.garrera.cardio_m.protocol.WavRecorder
import ru.garrera.cardio_m.wavChunks
import ru.garrera.cardio_m.wavSamples
import ru.garrera.ecg.api.DeviceApi
import ru.garrera.ecg.api.moduleApi
import ru.garrera.ecg.recorder.recording.AutoRecording.selection.AccelerometerSelection
import ru.garrera.ecg.recorder.recording.FragmentRecording.FragmentRecording
import ru.garrera.ecg.recorder.recording.ManualRecording.ManualRecording
import ru.garrera.ecg.recorder.recording.RecordError
import ru.garrera.ecg.recorder.recording.VirtualRecord
import ru.garrera.ecg.recorder.writer.DataWriter
import stubs.module.EcgModule

class RecorderRulesTest : AppTest() {
    private val module = EcgModule("C4:4F:33:6E:12:A0")
    private val api = moduleApi(module)

    private class Collect : DataWriter {
        val got = ArrayList<Int>()
        override fun prepare() {}
        override fun write(data: ArrayList<Int>) { got += data }
        // No file is produced; the test reads the samples from got instead.
        override fun finish() = ByteArray(0)
    }

    @Test
    fun allEcgPagesHoldEachRecordOnce() {
        val t = module.now() - 100_000
        // 122 records start 100 s apart and each lasts 60, so none overlap.
        repeat(122) { module.addRecord(t + it * 100, 60) }
        val starts = api.getAllEcg().blockingGet().map { it.timestamp.seconds }
        // The module already holds one record before these, which makes 123; a set of that size
        // shows no start appears twice.
        assertEquals(123, starts.toSet().size)
        // Equal sorted lists also show that no record is missing.
        assertEquals(module.records.map { it.start }.sorted(), starts.sorted())
    }

    @Test
    fun fragmentSpansTwoRecordsEachAtItsOwnOffset() {
        val t = module.now() - 1000
        val a = module.addRecord(t, 100)
        val b = module.addRecord(t + 101, 100)
        val w = Collect()
        val rec = FragmentRecording(api, t + 90, 20)
        val done = rec.result.firstOrError().test()
        rec.start(w)
        assertTrue(done.awaitTerminalEvent(30, TimeUnit.SECONDS))
        done.assertNoErrors()
        // Record a covers t to t+100 and b starts at t+101, so a fragment from t+90 for 20 s takes
        // a's last 10 s (samples 45000 to 49999) and b's first 9 s (0 to 4499); the numbers match
        // 500 samples per second, and the one-second gap adds nothing.
        assertEquals((45000 until 50000).map { module.recordSample(a, it) } + (0 until 4500).map { module.recordSample(b, it) }, w.got)
    }

    @Test
    fun detachedLeadStopsTheRecord() {
        module.leadAttached = false
        val rec = ManualRecording(api, 2)
        val done = rec.result.firstOrError().test()
        rec.start(Collect())
        assertTrue(done.awaitTerminalEvent(30, TimeUnit.SECONDS))
        // The recording must end with LeadIsNotAttached rather than complete.
        done.assertError(RecordError.LeadIsNotAttached::class.java)
    }

    @Test
    fun selectionPicksTheQuietestWindowOfAllRecords() {
        val t = module.now() - 3000
        fun record(start: Int, seconds: Int) = VirtualRecord(EcgListResponse.Record.newBuilder()
            .setTimestamp(Timestamp.newBuilder().setSeconds(start).build()).setSamples(seconds * 500).setSampleRate(500).setLead(Lead.II).build())
        // Activity is 0.1 from t+200 up to t+500, 0.3 from t+700 to t+1300, and 0.5 elsewhere.
        fun activity(at: Int) = when (at) { in t + 200 until t + 500 -> 0.1f; in t + 700..t + 1300 -> 0.3f; else -> 0.5f }
        val samples = (t..t + 1300 step 10).map {
            ActivityResponse.Sample.newBuilder().setTimestamp(Timestamp.newBuilder().setSeconds(it).build()).setActivity(activity(it)).build() }
        val device = object : DeviceApi by api {
            // Every page request gets the full sample list, whatever offset and limit are asked
            // for.
            override fun getAllActivityData(type: Type, offset: Int, limit: Int) = Single.just(ArrayList(samples))
        }
        val best = AccelerometerSelection(device, 300).select(listOf(record(t, 600), record(t + 700, 600))).blockingGet()
        // The 300 s window at 0.1 inside the first record beats any stretch of the second record,
        // which is at best 0.3.
        assertEquals(t to (t + 200 to t + 500), best.record.timestamp.seconds to (best.startSeconds to best.endSeconds))
    }

    @Test
    fun activityPagingEndsAtTheModulesLastSample() {
        val n = module.now()
        // The timeout turns paging that never ends into a failure instead of a hang; the span must
        // yield exactly two samples.
        assertEquals(2, api.getAllActivityData(Type.RMS, n - 25, n + 60).timeout(15, TimeUnit.SECONDS).blockingGet().size)
    }

    @Test
    fun wavRecorderWritesHeaderChunksAndInt24Samples() {
        val dir = File(System.getProperty("java.io.tmpdir"), "wav" + System.nanoTime())
        val w = WavRecorder(dir.path, true, 500, 500).apply { setAnthropometry(46.0, false, 70.0, 175.0, 22.9) }
        w.startRecording(System.currentTimeMillis(), 2, ru.garrera.ecg.recorder.recording.RecordType.MANUAL)
        w.pushValues(arrayListOf(1, -2, 0x7FFFFF, -0x800000))
        val chunks = wavChunks(File(w.stopRecording(false)).readBytes())
        // 0x7FFFFF and -0x800000 are the largest and smallest signed 24-bit values, so the round
        // trip checks both ends of the range.
        assertEquals(listOf(1, -2, 0x7FFFFF, -0x800000), wavSamples(chunks["data"]!!))
        // In a WAV fmt chunk, offset 4 holds the sample rate.
        assertEquals(500, chunks["fmt "]!!.getInt(4))
        assertEquals(1, chunks["type"]!!.getInt(0))
        // duplicate() reads the four bytes without moving the position of the shared chunk buffer.
        assertEquals("fem ", String(ByteArray(4).also { chunks["sex "]!!.duplicate().get(it) }))
        // The age, weight, height and BMI chunks hold the values given to setAnthropometry as
        // doubles.
        assertEquals(listOf(46.0, 70.0, 175.0, 22.9), listOf("age ", "wght", "hght", "bmi ").map { chunks[it]!!.getDouble(0) })
    }
}
