/*
 * Turns a finished ECG recording into a WAV file under the given folder and registers it in the
 * local database. The base writer's finish produces the bytes; the override writes them to a file
 * named after the start time. It then stores an EcgWaiting entry pointing at that file with the
 * type, duration, comment, lead and optional annotation window. comment, annotation, start and end
 * are read only at save time, so they must be set before finish runs.
 */
package ru.garrera.cardio_m.record.recorder

import android.util.Log
import java.io.File
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.garnorel.p1.rpc.ecg.Lead
import ru.garrera.cardio_m.model.AnnotationType
import ru.garrera.cardio_m.model.Database
import ru.garrera.cardio_m.model.EcgWaiting
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.ecg.recorder.recording.RecordType
import ru.garrera.ecg.recorder.writer.AnthropometryData

class WavWriter(
        private val storagePath: String,
        private var startTime: Long,
        private var type: RecordType,
        private val duration: Int) : ru.garrera.ecg.recorder.writer.wav.WavWriter(anthropometryData) {

    companion object {
        /**
         * Used only in the file name; it is not passed to the base writer.
         */
        private var SAMPLE_RATE = 500
        private var DATE_PATTERN = "MM-dd_HH-mm"
        private val anthropometryData = AnthropometryData(1, 1,
                isManualRecord = true,
                leadNumber = 1,
                male = true,
                age = 1.0,
                weight = 1.0,
                height = 1.0,
                bmi = 1.0)
    }

    private var path : String = ""

    var comment = ""

    var annotation : Int? = null

    var start : Long? = null

    var end : Long? = null

    val lead: Lead
        get() = SharedPreference.selectedLead ?: Lead.II

    override fun finish(): ByteArray {
        val bytes = super.finish()
        saveRecord(bytes)
        // The data goes to disk and the database; the caller gets an empty array.
        return ByteArray(0)
    }

    private fun saveRecord(bytes: ByteArray) {
        val name = recordName()
        File(storagePath).mkdirs()
        path = "$storagePath/$name"
        var file = File(path)
        // A name repeats for records started in the same minute, so a number is added to keep the earlier file.
        var index = 1
        while (file.exists()) {
            // Each attempt is built from the base name, so collisions give name_1.wav, then
            // name_2.wav, not name_1_2.wav.
            path = "$storagePath/${name.removeSuffix(".wav")}_$index.wav"
            file = File(path)
            index++
        }
        val raf = RandomAccessFile(file, "rw")
        raf.write(bytes)
        raf.close()

        ecgFileSave()
    }

    private fun recordName(): String {
        val date = Date(startTime)
        val format = SimpleDateFormat(DATE_PATTERN, Locale.US)
        // The name is month-day_hour-minute in the device time zone, followed by
        // _500_hz_int24.wav.
        return "${format.format(date)}_${SAMPLE_RATE}_hz_int24.wav"
    }

    private fun ecgFileSave() {
        Database().apply {
            Log.d(this::class.java.simpleName, "onEcgFileSave: save file")
            val waiting = EcgWaiting(
                    type = type.name.lowercase(),
                    file =  path,
                    duration = duration.toString(),
                    comment = comment,
                    indications_date = Date(startTime),
                    placement_type = lead.toString()
            )
            // Only an annotated record gets the annotation type and window; an unknown key sets
            // the type to null.
            annotation?.let {
                waiting.annotationType = AnnotationType.ANNOTATION_MAP_NAME[it]
                waiting.start = start
                waiting.end = end
            }
            createOrUpdateSync(waiting)
            // The database is closed right after the single write.
            close()
        }
    }
}
