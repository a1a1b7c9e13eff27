/*
 * Downloads a time window of ECG samples from the device, possibly spread over several device
 * records. start first resolves a RecordingFragment, then resets the offsets and prepares the
 * DataWriter. Each pass finds the record holding the current relative offset, reads one chunk from
 * it and advances offset, repeating until the fragment's total is reached. Chunks go to dataList,
 * progress to progress, and the writer's final bytes or any error to result.
 */
package ru.garrera.ecg.recorder.recording.FragmentRecording

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject

import kotlin.math.abs
import kotlin.random.Random

import ru.garrera.ecg.api.DeviceApi
import ru.garrera.ecg.recorder.recording.BaseRecorder
import ru.garrera.ecg.recorder.recording.RecordError
import ru.garrera.ecg.recorder.recording.RecordType
import ru.garrera.ecg.recorder.recording.RecordingFragment
import ru.garrera.ecg.recorder.util.Util
import ru.garrera.ecg.recorder.util.getEcgData
import ru.garrera.ecg.recorder.util.throwIfLeadIsNotAttached
import ru.garrera.ecg.recorder.writer.DataWriter

class FragmentRecording(
    deviceApi: DeviceApi,
    val startTime: Int,
    val duration: Int,
    val maxInterval: Int = 10
) :
    BaseRecorder(deviceApi) {
    /**
     * Replays only the latest chunk, so a late subscriber sees the most recent samples, not the
     * whole recording.
     */
    override val dataList: ReplaySubject<List<Int>> = ReplaySubject.create(1)
    override val progress: ReplaySubject<Float> = ReplaySubject.create(1)
    private var id: Int = Random.nextInt(0, 100000)
    /**
     * Only subscribers present when the recording ends get the bytes or the error.
     */
    override val result: PublishSubject<ByteArray> = PublishSubject.create()
    override var type = RecordType.SYMPTOM
    /**
     * When set before start, the device's record list is not queried.
     */
    var recordingFragment: RecordingFragment? = null

    override fun start(dataWriter: DataWriter): Disposable {
        return Observable.defer {
            if (recordingFragment == null) {
                return@defer requestRecordingFragment()
            } else {
                return@defer Observable.just(recordingFragment)
            }
        }
            .flatMap {
                print("FragmentRecording: start recording:")
                it.printInfo()
                // Progress and completion use offset - startOffset; each request maps that into
                // the device record it falls in.
                totalSamplesToDownload = it.getSamplesTotal()
                startOffset = it.getInitialOffset()
                offset = startOffset
                dataWriter.prepare()

                return@flatMap it.let {
                    // repeatUntil resubscribes this whole chain, so device info and the record
                    // lookup are redone for each chunk, letting the download move to the next
                    // device record once offset passes the current one.
                    deviceApi.getInfo().retry(2L).toObservable()
                        .flatMap { info ->
                            val record = it.deviceRecordForOffset(offset - startOffset)
                            if (record != null) {
                                // Lead is only checked when the record is close to the current time
                                if (abs(record.timestamp.seconds + (if (offset != 0) it.deviceOffsetFor(offset - startOffset) / record.sampleRate else 0) - Util.currentSecond) < 10) {
                                    print("FragmentRecording: checking lead")
                                    info.throwIfLeadIsNotAttached()
                                }

                                return@flatMap Observable.defer {
                                    print("FragmentRecording: reading data:${record.timestamp.seconds} offset:$offset")
                                    deviceApi.getEcgRecord(record.timestamp, it.deviceOffsetFor(offset - startOffset), record.lead)
                                        .toObservable().doOnNext { r ->
                                            if (!r.hasFirst()) throw RecordError.LeadIsNotAttached()
                                            val ecgData = r.getEcgData()
                                            dataWriter.write(ecgData)
                                            dataList.onNext(ecgData)
                                            // Advancing by the samples actually received means a
                                            // short chunk only causes more repeats.
                                            offset += ecgData.size
                                        }

                                }
                            } else {
                                return@flatMap Observable.error(RecordError.RecordIsNotFound())
                            }
                        }.retryIfErrorFromModule()
                    // Repeat the request until all samples are downloaded
                        .repeatUntil {
                            print("FragmentRecording: total to:$totalSamplesToDownload complete${offset - startOffset}")
                            progress.onNext(currentProgress)
                            // Example: total 5000 and startOffset 200 stop at offset 5200; at
                            // offset 5100 another chunk is requested.
                            return@repeatUntil totalSamplesToDownload <= offset - startOffset
                        }

                }

            }
            // Responses are ignored; the result comes from the writer
            .ignoreElements()
            .toSingle {
                // Runs only after the last chunk is written; its bytes become the single result.
                dataWriter.finish()
            }
            .subscribe({
                result.onNext(it)
            }, {
                print("FragmentRecording: result error:${it.message}")
                // Both subjects end with the error, so neither emits afterwards.
                progress.onError(it)
                result.onError(it)
            })
    }

    private fun requestRecordingFragment(): Observable<RecordingFragment> {
        // Builds the fragment covering startTime to startTime + duration from the device's
        // records; a null from createFromRecords becomes RecordIsNotFound.
        return getDeviceRecords().flatMapObservable {
            val recordingFragment =
                RecordingFragment.createFromRecords(
                    startTime,
                    startTime + duration,
                    maxInterval,
                    it
                )
                    ?: return@flatMapObservable Observable.error(RecordError.RecordIsNotFound())

            return@flatMapObservable Observable.just(recordingFragment)

        }
    }
}
