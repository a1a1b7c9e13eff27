/*
 * Drives the upload services end to end against the stub server: records queued in the local
 * database with a WAV file beside them are synced, and the tests check what reaches the server,
 * which rows stay queued and which status broadcasts are sent. Each test signs in a new user with
 * user(), queues rows with queue(), asks SyncService to start, then runs the requested service by
 * hand with runStartedServices, since Robolectric only records start requests. Results are polled
 * with idleUntil and read through rows(), the server's records filtered to the last user, and the
 * broadcasts the shadow application recorded.
 */
package ru.garrera.cardio_m.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.garrera.cardio_m.AppTest
import ru.garrera.cardio_m.model.Database
import ru.garrera.cardio_m.model.EcgWaiting
import ru.garrera.cardio_m.model.LogRequest
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.record.recorder.WavWriter
import ru.garrera.cardio_m.signIn
import ru.garrera.cardio_m.wavChunks
import ru.garrera.cardio_m.wavSamples
import ru.garrera.ecg.recorder.recording.RecordType
import java.io.File
import java.util.Date

class SyncServicesTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each call signs in a new phone number built from the shared counter padded to four digits:
     * the third call gives +79167000003.
     */
    private fun user() = signIn("+7916700%04d".format(++users))
    /**
     * Server records owned by the last user added to the stub server, which is the one user()
     * signed in.
     */
    private val mine get() = server.records.filter { it.owner == server.users.last().id }
    companion object { private var users = 0 }

    /** A queued record as the recorders leave it: a WAV file and its row. */
    private fun queue(name: String, at: Long, type: String = "manual", group: Pair<Long, Long>? = null, alert: String? = null): EcgWaiting {
        // The body is RIFF followed by the name, so uploaded() and the byte assertions can tell
        // which file reached the server.
        val file = File(app.filesDir, "$name.wav").apply { writeBytes("RIFF$name".toByteArray()) }
        // With an alert the row carries an annotation one minute long from its start, t to
        // t+60000, which the first test reads back as the alert's end_date.
        return EcgWaiting(type, file.path, "60000", "note $name", Date(at), vrGroupStart = group?.first, vrGroupEnd = group?.second,
            annotationType = alert, start = alert?.let { at }, end = alert?.let { at + 60_000 })
            .also { Database().run { createOrUpdateSync(it); close() } }
    }

    private val fmt = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US)

    /**
     * Pairs each sync broadcast's status with its records extra; -99 stands for a broadcast
     * without that extra.
     */
    private fun syncStatuses() = shadowOf(app).broadcastIntents.filter { it.action == "ru.garrera.garnorel.Sync" }
        .map { it.getStringExtra("ru.garrera.garnorel.Sync.status") to it.getIntExtra("records", -99) }

    /**
     * Server records of this user whose file body is the marker queue() wrote for name.
     */
    private fun uploaded(name: String) = mine.filter { it.file?.bytes?.let { b -> String(b) } == "RIFF$name" }

    @Test
    fun queuedRecordsGoUpFileThenRecordInOrder() {
        user()
        // An hour back so both dates lie in the past; the second record starts two minutes after
        // the first.
        val t = System.currentTimeMillis() - 3_600_000
        queue("a", t); queue("b", t + 120_000, "monitoring", alert = "tachycardia")
        SyncService.startSynchronization(app)
        // Only SyncService was asked to start; runStartedServices creates it and delivers the
        // pending start.
        assertEquals(listOf(SyncService::class.java.name), runStartedServices())
        assertTrue(idleUntil { rows(EcgWaiting::class.java).isEmpty() && syncStatuses().any { it.first == "sync.complete" } })
        // Files arrive in queue order, a before b.
        assertEquals(listOf("RIFFa", "RIFFb"), mine.map { String(it.file!!.bytes) })
        val a = mine[0].json
        assertEquals(listOf("manual", "note a", "60000", "II"), listOf("type", "description", "duration", "placement_type").map { a.get(it).asString })
        // Compared in whole seconds, so loss of milliseconds on the way does not fail it.
        assertEquals(t / 1000, mine[0].date.time / 1000)
        assertEquals("sync.complete" to 2, syncStatuses().last())
        val alert = server.alerts.last()
        // The monitoring record's alert runs from t+120000 to one minute later, t+180000.
        assertEquals(listOf("tachycardia", fmt.format(Date(t + 120_000)), fmt.format(Date(t + 180_000))), listOf("type", "performed_date", "end_date").map { alert.get(it).asString })
    }

    @Test
    fun failedUploadKeepsRowsForTheNextPass() {
        val user = user()
        val t = System.currentTimeMillis() - 3_600_000
        queue("a", t); queue("b", t + 120_000)
        // With the user unconfirmed the stub server refuses the uploads, so the first pass ends in
        // sync.failed with both rows kept.
        user.confirmed = false
        SyncService.startSynchronization(app)
        runStartedServices()
        assertTrue(idleUntil { syncStatuses().any { it.first == "sync.failed" } })
        assertEquals(2, rows(EcgWaiting::class.java).size)
        assertEquals(0, mine.size)

        user.confirmed = true
        // Deleting b's WAV file makes only b fail on the second pass: a goes up and leaves the
        // queue, b stays, and the pass still reports sync.failed.
        File(rows(EcgWaiting::class.java).last().file!!).delete()
        SyncService.startSynchronization(app)
        runStartedServices()
        assertTrue(idleUntil { syncStatuses().count { it.first == "sync.failed" } == 2 })
        assertEquals(listOf("note b"), rows(EcgWaiting::class.java).map { it.comment })
        assertEquals(listOf("RIFFa"), mine.map { String(it.file!!.bytes) })
    }

    @Test
    fun storedLogGoesUpAndIsCleared() {
        user()
        // Set so the log's device_id can be checked against it.
        SharedPreference.deviceAddress = "C4:4F:33:6E:12:A0"
        Database().run { createOrUpdateSync(LogRequest("usb_download", "presets=2")); close() }
        // Started directly with the sync action rather than through runStartedServices;
        // startCommand(0, 1) delivers that intent.
        Robolectric.buildService(LogSyncService::class.java, Intent(app, LogSyncService::class.java).setAction("ru.garrera.cardio_m.service.action.Sync"))
            .create().startCommand(0, 1)
        assertTrue(idleUntil { server.logs.isNotEmpty() && rows(LogRequest::class.java).isEmpty() })
        val log = server.logs.single()
        assertEquals(listOf("usb_download", "presets=2", "C4:4F:33:6E:12:A0", "android"), listOf("action", "extra", "device_id", "platform").map { log.get(it).asString })
    }

    @Test
    fun groupChunksGoUnderOneRootAndAFailedPassKeepsThemAndTheSingleQueue() {
        val user = user()
        val t = System.currentTimeMillis() - 3_600_000
        // Two usb chunks of one group spanning t to t+120000; b starts at t+60000 and, being 60000
        // long, ends at the group's end.
        queue("a", t, "usb", t to t + 120_000); queue("b", t + 60_000, "usb", t to t + 120_000)
        user.confirmed = false
        SyncService.startVirtualSynchronization(app)
        // Only VirtualRecordsSyncService is run; other services asked to start are dropped.
        runStartedServices(VirtualRecordsSyncService::class.java)
        assertTrue(idleUntil { syncStatuses().map { it.first } == listOf("sync.failed", "sync.failed", "sync.complete") })
        assertEquals(2, rows(EcgWaiting::class.java).size)
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A failed pass leaves a notification posted under id 786.
        assertTrue(shadowOf(nm).getNotification(786) != null)

        user.confirmed = true
        // A monitoring row queued now is left alone by the virtual sync, so after the chunks go up
        // only note m remains.
        queue("m", t + 600_000, "monitoring")
        SyncService.startVirtualSynchronization(app)
        runStartedServices(VirtualRecordsSyncService::class.java)
        assertTrue(idleUntil { syncStatuses().count { it.first == "sync.complete" } == 2 })
        assertEquals(listOf("note m"), rows(EcgWaiting::class.java).map { it.comment })
        // Both chunks hang under one parentless root whose duration is the group's 120 seconds.
        val root = mine.single { it.parent == null }
        assertEquals(listOf(root.id, root.id), (uploaded("a") + uploaded("b")).map { it.parent })
        assertEquals(120f, root.json.get("duration").asFloat)
    }

    @Test
    fun groupWithoutItsLastChunkWaitsForIt() {
        user()
        val t = System.currentTimeMillis() - 3_600_000
        // The group runs to t+600000 but its only chunk ends at t+60000, so the group is
        // incomplete and its row stays though the pass completes.
        queue("c", t, "usb", t to t + 600_000)
        SyncService.startVirtualSynchronization(app)
        runStartedServices(VirtualRecordsSyncService::class.java)
        assertTrue(idleUntil { syncStatuses().any { it.first == "sync.complete" } })
        assertEquals(listOf("note c"), rows(EcgWaiting::class.java).map { it.comment })
    }

    @Test
    fun recordsStartedInOneMinuteKeepTheirOwnFiles() {
        val dir = File(app.filesDir, "w" + System.nanoTime()).path
        // Rounded down to a whole minute so both records, one and two seconds later, start in the
        // same minute.
        val t = System.currentTimeMillis() / 60_000 * 60_000
        listOf(1, 2).forEach { WavWriter(dir, t + it * 1000, RecordType.MANUAL, 3).apply { prepare(); write(arrayListOf(it)); finish() } }
        // Each file's data chunk holds the one sample its writer got, and both 1 and 2 are found,
        // so neither file overwrote the other.
        assertEquals(setOf(1, 2), rows(EcgWaiting::class.java).map { wavSamples(wavChunks(File(it.file!!).readBytes())["data"]!!).single() }.toSet())
    }
}
