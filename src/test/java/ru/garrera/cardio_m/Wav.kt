package ru.garrera.cardio_m

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The chunks of a RIFF/WAVE file by id (nested chunks of "ecg " too), checking each declared size against the bytes. */
fun wavChunks(bytes: ByteArray): Map<String, ByteBuffer> {
    val b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
    check(String(bytes, 0, 4) == "RIFF" && b.getInt(4) == bytes.size - 8 && String(bytes, 8, 4) == "WAVE") { "RIFF header" }
    val out = LinkedHashMap<String, ByteBuffer>()
    fun walk(from: Int, to: Int) {
        var p = from
        while (p < to) {
            val id = String(bytes, p, 4); val size = b.getInt(p + 4)
            check(size >= 0 && p + 8 + size <= to) { "chunk $id size $size" }
            out[id] = ByteBuffer.wrap(bytes, p + 8, size).slice().order(ByteOrder.LITTLE_ENDIAN)
            if (id == "ecg " || id == "anth") walk(p + 8, p + 8 + size)
            p += 8 + size
        }
        check(p == to) { "chunks overrun" }
    }
    walk(12, bytes.size)
    return out
}

/** 24-bit little-endian samples of a data chunk. */
fun wavSamples(data: ByteBuffer): List<Int> = (0 until data.remaining() / 3).map { i ->
    (data.get(3 * i).toInt() and 0xFF) or ((data.get(3 * i + 1).toInt() and 0xFF) shl 8) or (data.get(3 * i + 2).toInt() shl 16) }
