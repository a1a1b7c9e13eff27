/*
 * Runs one ECG recording at a time over a DeviceApi and saves it through WavWriter. startRecord
 * picks a recording class for the requested RecordType. It then builds a chain that, when the type
 * is SYMPTOM, first looks for a matching fragment among the device's stored ECG records, then
 * creates the writer, starts the recording and takes the first item of its result. currentRecord,
 * currentWriter and the disposable are shared by startRecord, setRecordComment and stopRecord, so
 * a comment or a cancel only reaches the record started last. Durations are read from
 * SharedPreference each time they are needed.
 */
package ru.garrera.cardio_m.record.recorder

import android.os.Environment
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.protocol.doIf
import ru.garrera.cardio_m.protocol.flatMapObservable
import ru.garrera.ecg.api.DeviceApi
import ru.garrera.ecg.recorder.recording.AutoRecording.AutoRecording
import ru.garrera.ecg.recorder.recording.BaseRecorder
import ru.garrera.ecg.recorder.recording.FragmentRecording.FragmentRecording
import ru.garrera.ecg.recorder.recording.ManualRecording.ManualRecording
import ru.garrera.ecg.recorder.recording.RecordError
import ru.garrera.ecg.recorder.recording.RecordType
import ru.garrera.ecg.recorder.recording.RecordingFragment
import ru.garrera.ritmer.R

class Recorder(private val deviceApi: DeviceApi) {

    /**
     * Kept so stopRecord can cancel the running recording; the doFinally in startRecord does not
     * clear it.
     */
    private var currentRecordDisposable: Disposable? = null
    var currentRecord: BaseRecorder? = null

    var currentWriter: WavWriter? = null

    /**
     * Start of the record in milliseconds; createSymptom moves it 60000 ms later when the fragment
     * is found only in the second window.
     */
    var startTime = 0L

    fun getActiveRecordType(): RecordType = currentRecord?.type ?: RecordType.NONE

    private val manualDuration: Int
        get() = SharedPreference.manualRecordDuration.toInt()

    /**
     * The multiplication by 60 happens before toInt, so a fractional setting such as 1.5 keeps its
     * part and gives 90.
     */
    private val autoDuration: Int
        get() = (SharedPreference.autoRecordDuration * 60).toInt()

    /**
     * Here toInt runs before the multiplication, so a setting of 1.5 gives 60, not 90.
     */
    private val interval: Int
        get() = SharedPreference.autoRecordInterval.toInt() * 60

    private fun manualRecord() =
            ManualRecording(deviceApi, manualDuration)

    private fun autoRecord(timeSecond: Int) =
            AutoRecording(deviceApi, timeSecond, autoDuration, interval)

    private fun symptomRecord(timeSecond: Int) =
            FragmentRecording(deviceApi, timeSecond, manualDuration)

    private fun monitoringRecord(timeSecond: Int, durationSecond: Int) =
            FragmentRecording(deviceApi, timeSecond, durationSecond)

    fun startRecord(type: RecordType, time: Long, duration: Long = 0, annotation: Int? = null, start: Long? = null, end: Long? = null): Single<ByteArray> {
        startTime = time
        // Millisecond time is cut to whole seconds, e.g. 1700000123456 becomes 1700000123.
        val timeSecond = (time / 1000).toInt()
        val durationSecond = (duration / 1000).toInt()
        val storagePath = "${Environment.getExternalStorageDirectory().path}/GarnoRel/records/${type.name}/${SharedPreference.phone}"
        // A type outside these four throws at once, before any Single exists, so the caller gets
        // an exception rather than an error signal.
        currentRecord = when (type) {
            RecordType.SYMPTOM -> symptomRecord(timeSecond)
            RecordType.AUTO -> autoRecord(timeSecond)
            RecordType.MANUAL -> manualRecord()
            RecordType.MONITORING -> monitoringRecord(timeSecond, durationSecond)
            else -> throw Throwable("Invalid type")
        }

        currentRecord!!.type = type

        return createSymptom(timeSecond)
                .subscribeOn(Schedulers.single())
                .flatMapCompletable {
                    (currentRecord as FragmentRecording).recordingFragment = it
                    Completable.complete()
                }
                .doIf({ currentRecord?.type == RecordType.SYMPTOM })
                .flatMapObservable {
                    // The writer is built with the duration of the started record type, so
                    // that value ends up in the saved metadata.
                    val writerDuration = when (type) {
                        RecordType.AUTO -> autoDuration
                        RecordType.MONITORING -> durationSecond
                        else -> manualDuration
                    }
                    currentWriter = WavWriter(storagePath, time, type, writerDuration).apply {
                        this.annotation = annotation
                        this.start = start
                        this.end = end
                    }
                    // start receives the writer, and the disposable it returns is what stopRecord
                    // disposes; result supplies the item the returned Single waits for.
                    currentRecordDisposable = currentRecord!!.start(currentWriter!!)
                    return@flatMapObservable currentRecord!!.result
                }
                .firstOrError()
                .doFinally {
                    // Runs on success, error or disposal, so the next call starts without a
                    // leftover record or writer.
                    currentRecord = null
                    currentWriter = null
                }
    }

    /**
     * The message holds the numeric resource identifier as text, not the resolved string.
     */
    class RecordCanceled : Throwable(R.string.record_error_6.toString())

    // Looks for the fragment in the device records; if absent, retries one minute later
    private fun createSymptom(timeSecond: Int): Observable<RecordingFragment> {
        var recordTimeFrom = timeSecond
        /**
         * With manualDuration 30 and timeSecond 1000, the first window is 1000 to 1030 and the
         * second is 1060 to 1090.
         */
        var recordTimeTo = timeSecond + manualDuration
        return deviceApi.getAllEcg()
                .flatMapObservable {
                    RecordingFragment.createFromRecords(recordTimeFrom, recordTimeTo, 10, it)?.let { it1 -> Observable.just(it1) }
                            ?: kotlin.run {
                                recordTimeFrom += 60
                                recordTimeTo += 60
                                RecordingFragment.createFromRecords(recordTimeFrom, recordTimeTo, 10, it)?.let { it1 ->
                                    startTime = recordTimeFrom.toLong() * 1000
                                    Observable.just(it1)
                                } ?: Observable.error { RecordError.RecordIsNotFound() }
                            }

                }
    }

    fun setRecordComment(text: String) {
        // Does nothing when no record is running; the writer reads the comment only when it saves,
        // so it must be set before the record finishes.
        currentWriter?.comment = text
    }

    fun stopRecord() {
        try {
            if (currentRecordDisposable != null && !currentRecordDisposable!!.isDisposed) {
                // The error is pushed before disposal so subscribers to the result receive
                // RecordCanceled; any exception on the way is printed and swallowed.
                currentRecord?.result?.onError(RecordCanceled())
                currentRecordDisposable?.dispose()
                currentRecord = null
                currentWriter = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    interface OnRecordProgressUpdateListener {
        fun onRecordProgressUpdate(type: RecordType, progress: Float)
    }
}
