/*
 * Stand-in for the ECG module's firmware, free of any transport: its state (a 500 Hz recording held
 * as samples, clock, lead, name, battery, reminder, button presses, annotations, firmware received,
 * accepted client ids) and its protocol. onBytes takes the bytes the app writes (ProtocolUtil's
 * framing: 0x7E flags, 0x7D escapes, [0][msgNo LE][procedure][body][CRC16]) and returns the framed
 * replies ([status 1 ok / 2 error][msgNo LE][body][CRC16]) as MessageDecoder reads them.
 * EcgModuleStandIn carries them over BLE or USB.
 */
package stubs.module

import com.google.protobuf.CodedOutputStream
import com.google.protobuf.Message
import ru.garnorel.p1.rpc.Duration
import ru.garnorel.p1.rpc.Error
import ru.garnorel.p1.rpc.Timestamp
import ru.garnorel.p1.rpc.ecg.Lead
import ru.garnorel.p1.rpc.annotations.Annotation
import ru.garrera.ecg.api.util.ProtocolUtil
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.exp
import ru.garnorel.p1.rpc.activity.get.Request as ActivityRequest
import ru.garnorel.p1.rpc.activity.get.Response as ActivityResponse
import ru.garnorel.p1.rpc.annotations.delete.Request as AnnotationsDeleteRequest
import ru.garnorel.p1.rpc.annotations.get.Request as AnnotationsGetRequest
import ru.garnorel.p1.rpc.annotations.get.Response as AnnotationsGetResponse
import ru.garnorel.p1.rpc.button_events.get.Response as ButtonsResponse
import ru.garnorel.p1.rpc.ecg.delete.Request as EcgDeleteRequest
import ru.garnorel.p1.rpc.ecg.get.Request as EcgGetRequest
import ru.garnorel.p1.rpc.ecg.get.Response as EcgGetResponse
import ru.garnorel.p1.rpc.ecg.list.Request as EcgListRequest
import ru.garnorel.p1.rpc.ecg.list.Response as EcgListResponse
import ru.garnorel.p1.rpc.ecg.peek.Request as EcgPeekRequest
import ru.garnorel.p1.rpc.ecg.peek.Response as EcgPeekResponse
import ru.garnorel.p1.rpc.security.authenticate.Request as AuthRequest
import ru.garnorel.p1.rpc.settings.set.Request as SettingsRequest

class EcgModule(val mac: String) {
    /** One stored ECG record; samples == null while it is still being recorded. */
    data class Record(val start: Int, val lead: Lead, var samples: Int? = null)

    class Failure(val status: Error.Status, message: String? = null) : Exception(message)

    val rate = 500
    @Volatile var name = "GarnoRel-P1"
    @Volatile var battery = 87f
    @Volatile var firmwareVersion = "1.4.2"
    /** Seconds the module's clock runs ahead of the host's. */
    @Volatile var clockOffset = 0
    @Volatile var reminderEnabled = false
    @Volatile var reminderInterval = 0
    @Volatile var pairingMode = false
    @Volatile var firmwareReady = true
    @Volatile var firmwareFinalized = false
    val firmware = ByteArrayOutputStream()
    val clientIds: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())
    /** Button presses and annotations (type number to module seconds) waiting to be read. */
    val buttonPresses: MutableList<Int> = java.util.Collections.synchronizedList(ArrayList())
    val annotations: MutableList<Pair<Int, Int>> = java.util.Collections.synchronizedList(ArrayList())
    val records: MutableList<Record> = java.util.Collections.synchronizedList(ArrayList())
    /** Activity (RMS of acceleration) of the 10 s starting at a module second. */
    var activity: (Int) -> Float = { t -> ((t / 10) % 6) * 0.02f }
    /** The recording: 60 s of signal in units of 10 nV, repeated; records are slices of it by time. */
    var samples = synthesize(72)
    var heartRate = 72
        set(value) { field = value; samples = synthesize(value) }
    var lead: Lead = Lead.II
        set(value) { if (value != field) { field = value; if (leadAttached) restartRecord() } }
    var leadAttached = true
        set(value) { if (value != field) { field = value; restartRecord() } }

    // Per-link state: authentication, the last peeked sample, the partial frame.
    private var authenticated = false
    private var peekedTo = 0L
    private val frame = ByteArrayOutputStream()
    private var escaped = false

    init { records += Record(now() - 600, lead) }

    fun nowMillis() = System.currentTimeMillis() + clockOffset * 1000L
    fun now() = (nowMillis() / 1000).toInt()

    fun sample(absolute: Long) = samples[Math.floorMod(absolute, samples.size.toLong()).toInt()]
    fun recordSample(r: Record, i: Int) = sample(r.start.toLong() * rate + i)
    fun available(r: Record) = r.samples ?: maxOf(0L, (nowMillis() - r.start * 1000L) * rate / 1000).toInt()

    fun addRecord(start: Int, seconds: Int, lead: Lead = this.lead) =
        Record(start, lead, seconds * rate).also { synchronized(records) { records += it; records.sortBy { r -> r.start } } }

    fun pressButton(at: Int = now()) { buttonPresses += at }
    fun annotate(type: Annotation.Type, at: Int = now()) { annotations += type.number to at }

    private fun restartRecord() = synchronized(records) {
        records.lastOrNull { it.samples == null }?.let { it.samples = available(it) }
        if (leadAttached) records += Record(now(), lead)
    }

    private fun synthesize(bpm: Int) = IntArray(60 * rate) { i ->
        val t = i.toDouble() / rate
        val beat = 60.0 / bpm
        val d = t - Math.round(t / beat) * beat
        fun wave(at: Double, width: Double, mv: Double) = mv * exp(-(d - at) * (d - at) / (2 * width * width))
        val mv = wave(-0.16, 0.025, 0.12) + wave(-0.025, 0.008, -0.12) + wave(0.0, 0.01, 1.3) +
            wave(0.03, 0.01, -0.3) + wave(0.25, 0.04, 0.3) + 0.02 * Math.sin(2 * Math.PI * 0.25 * t)
        (mv * 100_000).toInt()
    }

    /** A new link (GATT connection or USB session): authentication and partial input are dropped. */
    @Synchronized fun newLink() { authenticated = false; peekedTo = 0; frame.reset(); escaped = false }

    /** Bytes as the app writes them in; framed replies out. */
    @Synchronized
    fun onBytes(data: ByteArray): List<ByteArray> {
        val replies = ArrayList<ByteArray>()
        for (b in data) when {
            b == 0x7E.toByte() -> { if (frame.size() > 0) handle(frame.toByteArray())?.let { replies += it }; frame.reset(); escaped = false }
            b == 0x7D.toByte() -> escaped = true
            escaped -> { frame.write(b.toInt() xor 0x20); escaped = false }
            else -> frame.write(b.toInt())
        }
        return replies
    }

    /** One unescaped request frame in, its framed reply out (null for a frame that fails the CRC). */
    fun handle(request: ByteArray): ByteArray? {
        if (request.size < 6 || !ProtocolUtil.crc16(request.copyOfRange(0, request.size - 2))
                .contentEquals(request.copyOfRange(request.size - 2, request.size))) return null
        val number = ProtocolUtil.getMessageNumber(request)!!
        val body = request.copyOfRange(4, request.size - 2)
        val (status, reply) = try {
            1 to procedure(request[3].toInt() and 0xFF, body)
        } catch (e: Failure) {
            2 to Error.newBuilder().setStatus(e.status).apply { e.message?.let { setMessage(it) } }.build().toByteArray()
        }
        val message = ByteBuffer.allocate(reply.size + 3).order(ByteOrder.LITTLE_ENDIAN).put(status.toByte()).putShort(number).put(reply).array()
        return ProtocolUtil.encodeMessage(message + ProtocolUtil.crc16(message))
    }

    private fun procedure(code: Int, body: ByteArray): ByteArray {
        if (code == 0xB0) return authenticate(AuthRequest.PARSER.parseFrom(body).clientId.toByteArray())
        if (!authenticated) throw Failure(Error.Status.AUTHENTICATION_REQUIRED)
        return when (code) {
            0x00 -> info()
            0x11 -> settings(SettingsRequest.PARSER.parseFrom(body))
            0x20 -> list(EcgListRequest.PARSER.parseFrom(body))
            0x21 -> get(EcgGetRequest.PARSER.parseFrom(body))
            0x22 -> delete(EcgDeleteRequest.PARSER.parseFrom(body))
            0x23 -> peek(EcgPeekRequest.PARSER.parseFrom(body))
            0x40 -> activity(ActivityRequest.PARSER.parseFrom(body))
            0x80 -> synchronized(buttonPresses) { ButtonsResponse.newBuilder().apply { buttonPresses.forEach { addButtonEvents(ts(it)) } }.build().bytes() }
            0x81 -> { buttonPresses.clear(); ByteArray(0) }
            0x90 -> annotationsGet(AnnotationsGetRequest.PARSER.parseFrom(body))
            0x91 -> AnnotationsDeleteRequest.PARSER.parseFrom(body).let { r ->
                annotations.removeAll { (!r.hasFrom() || it.second >= r.from.seconds) && (!r.hasTo() || it.second <= r.to.seconds) }; ByteArray(0) }
            0xF0 -> if (firmwareReady) { firmware.reset(); firmwareFinalized = false; ByteArray(0) } else throw Failure(Error.Status.INVALID_REQUEST, "Not ready for update")
            0xF1 -> firmwareWrite(body)
            else -> throw Failure(Error.Status.INVALID_REQUEST, "Unknown procedure")
        }
    }

    private fun Message.bytes() = toByteArray()
    private fun ts(seconds: Int) = Timestamp.newBuilder().setSeconds(seconds).build()

    private fun authenticate(id: ByteArray): ByteArray {
        val client = String(id).trimEnd('\u0000')
        if (client !in clientIds && !pairingMode) throw Failure(Error.Status.PAIRING_REQUIRED, "Invalid client ID and the device isn't in pairing mode.")
        clientIds += client
        authenticated = true
        return ByteArray(0)
    }

    /** info.get.Response written field by field (id=1 ... reminder interval=11). */
    private fun info(): ByteArray {
        val out = ByteArrayOutputStream()
        val c = CodedOutputStream.newInstance(out)
        c.writeBytes(1, com.google.protobuf.ByteString.copyFrom(mac.split(":").map { it.toInt(16).toByte() }.toByteArray()))
        c.writeString(2, "P1 rev.B")
        c.writeString(3, firmwareVersion)
        c.writeString(4, "1.0")
        c.writeFloat(5, battery)
        val summary = ByteArrayOutputStream().also { s ->
            CodedOutputStream.newInstance(s).apply { writeInt32(1, records.size); writeInt32(7, buttonPresses.size); writeInt32(8, annotations.size); flush() } }
        c.writeBytes(6, com.google.protobuf.ByteString.copyFrom(summary.toByteArray()))
        val leads = ByteArrayOutputStream().also { s ->
            CodedOutputStream.newInstance(s).apply {
                writeEnum(1, Lead.II.number); writeEnum(1, Lead.CM5.number)
                if (leadAttached) writeEnum(2, lead.number)
                writeEnum(3, lead.number); flush() } }
        c.writeBytes(7, com.google.protobuf.ByteString.copyFrom(leads.toByteArray()))
        c.writeMessage(8, Timestamp.newBuilder().setSeconds(now()).setMillis((nowMillis() % 1000).toInt()).build())
        c.writeString(9, "nRF52832")
        c.writeInt32(10, if (leadAttached) heartRate else 0)
        c.writeMessage(11, Duration.newBuilder().setSeconds(reminderInterval).build())
        c.flush()
        return out.toByteArray()
    }

    private fun settings(r: SettingsRequest): ByteArray {
        if (r.hasTime()) clockOffset += r.time.seconds - now()
        if (r.selectedLeadsList.isNotEmpty()) lead = r.selectedLeadsList[0]
        if (r.hasEcgRecordingReminderEnabled()) reminderEnabled = r.ecgRecordingReminderEnabled
        if (r.hasEcgRecordingReminderInterval()) reminderInterval = r.ecgRecordingReminderInterval.seconds
        if (r.hasDeviceName()) name = r.deviceName
        return ByteArray(0)
    }

    private fun list(r: EcgListRequest): ByteArray {
        val found = synchronized(records) {
            records.filter { (r.leadsList.isEmpty() || it.lead in r.leadsList) &&
                (!r.hasFrom() || it.start + available(it) / rate >= r.from.seconds) && (!r.hasTo() || it.start <= r.to.seconds) }
        }.drop(r.offset).take(if (r.hasLimit()) r.limit else 50)
        return EcgListResponse.newBuilder().apply {
            found.forEach { addRecords(EcgListResponse.Record.newBuilder().setTimestamp(ts(it.start)).setSamples(available(it)).setSampleRate(rate).setLead(it.lead).build()) }
        }.build().bytes()
    }

    private fun find(start: Int, lead: Lead?) = synchronized(records) { records.firstOrNull { it.start == start && (lead == null || it.lead == lead) } }

    /** Samples [from, from + count) encoded as first + diffs. */
    private fun slice(count: Int, at: (Int) -> Int): Pair<Int, List<Int>>? =
        if (count <= 0) null else at(0) to (1 until count).map { at(it) - at(it - 1) }

    private fun get(r: EcgGetRequest): ByteArray {
        val rec = find(r.timestamp.seconds, if (r.hasLead()) r.lead else null)
            ?: throw Failure(if (r.timestamp.seconds > now()) Error.Status.CLOCK_MISMATCH else Error.Status.INVALID_REQUEST, "No such record")
        // Data of a record still being written is awaited for up to a second.
        val deadline = System.currentTimeMillis() + 1000
        while (rec.samples == null && available(rec) <= r.offset && System.currentTimeMillis() < deadline) Thread.sleep(20)
        if (r.offset >= (rec.samples ?: Int.MAX_VALUE)) throw Failure(Error.Status.INVALID_REQUEST, "Offset past the record's end")
        val s = slice(minOf(if (r.hasLimit()) r.limit else 250, available(rec) - r.offset)) { recordSample(rec, r.offset + it) }
        return EcgGetResponse.newBuilder().apply { s?.let { setFirst(it.first); it.second.forEach { d -> addDiffs(d) } } }.build().bytes()
    }

    private fun delete(r: EcgDeleteRequest): ByteArray {
        synchronized(records) {
            val gone = records.filter { (r.leadsList.isEmpty() || it.lead in r.leadsList) && (!r.hasFrom() || it.start >= r.from.seconds) && (!r.hasTo() || it.start <= r.to.seconds) }
            records.removeAll(gone)
            if (gone.any { it.samples == null } && leadAttached) records += Record(now(), lead)
        }
        return ByteArray(0)
    }

    private fun peek(r: EcgPeekRequest): ByteArray {
        // The live stream is every 5th sample (100 Hz), as the app's real-time views expect.
        val end = nowMillis() * rate / 1000
        val from = maxOf(peekedTo, end - rate)
        val n = minOf(((end - from) / 5).toInt(), if (r.hasLimit()) r.limit else rate / 5)
        peekedTo = from + 5L * n
        val s = if (!leadAttached) null else slice(n) { sample(from + 5L * it) }
        return EcgPeekResponse.newBuilder().apply { s?.let { setFirst(it.first); it.second.forEach { d -> addDiffs(d) } } }.build().bytes()
    }

    private fun activity(r: ActivityRequest): ByteArray {
        val from = r.from.seconds
        return ActivityResponse.newBuilder().apply {
            var t = from
            while (t + 10 <= now() && t < from + 300) { addSamples(ActivityResponse.Sample.newBuilder().setTimestamp(ts(t)).setActivity(activity(t)).build()); t += 10 }
        }.build().bytes()
    }

    private fun annotationsGet(r: AnnotationsGetRequest): ByteArray {
        val found = synchronized(annotations) {
            annotations.filter { (!r.hasFrom() || it.second >= r.from.seconds) && (!r.hasTo() || it.second <= r.to.seconds) }
        }.drop(r.offset).take(if (r.hasLimit()) r.limit else Int.MAX_VALUE)
        return AnnotationsGetResponse.newBuilder().apply {
            found.forEach { addAnnotations(Annotation.newBuilder().setType(Annotation.Type.valueOf(it.first)).setTimestamp(ts(it.second)).build()) }
        }.build().bytes()
    }

    /** [offset int32 LE][fragment] writes the fragment at offset; an empty body finalizes. */
    private fun firmwareWrite(body: ByteArray): ByteArray {
        if (body.isEmpty()) { firmwareFinalized = true; return body }
        val offset = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).int
        val image = firmware.toByteArray().copyOf(maxOf(firmware.size(), offset + body.size - 4))
        System.arraycopy(body, 4, image, offset, body.size - 4)
        firmware.reset(); firmware.write(image)
        return ByteArray(0)
    }
}
