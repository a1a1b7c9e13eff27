/*
 * Records a set number of seconds of new ECG samples from the device's latest record, one chunk
 * per round. It reads the latest record to set the sample target and starting offset, and prepares
 * the writer. Each round re-reads device info, may check the lead, then fetches one chunk from the
 * current offset. Each chunk goes to the writer and to dataList and advances offset. The writer's
 * finished bytes then go to result, and any error fails both result and progress.
 */
package ru.garrera.ecg.recorder.recording.ManualRecording

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject
import kotlin.math.abs
import kotlin.random.Random
import ru.garnorel.p1.rpc.ecg.get.Response
import ru.garrera.ecg.api.DeviceApi
import ru.garrera.ecg.recorder.recording.BaseRecorder
import ru.garrera.ecg.recorder.recording.RecordError
import ru.garrera.ecg.recorder.recording.RecordType
import ru.garrera.ecg.recorder.util.Util
import ru.garrera.ecg.recorder.util.getEcgData
import ru.garrera.ecg.recorder.util.throwIfLeadIsNotAttached
import ru.garrera.ecg.recorder.writer.DataWriter

class ManualRecording(deviceApi: DeviceApi, val duration: Int) : BaseRecorder(deviceApi) {

  override var type = RecordType.MANUAL
  override val dataList = ReplaySubject.create<List<Int>>(1)
  override val progress = ReplaySubject.create<Float>(1)
  private val id = Random.nextInt(0, 100000)

  override val result = PublishSubject.create<ByteArray>()

  override fun start(dataWriter: DataWriter): Disposable =
    deviceApi.getCurrentEcg()
      .toObservable()
      .flatMap { records ->

        val lastRecord = records.lastOrNull()
          ?: return@flatMap Observable.error<Response>(RecordError.RecordIsNotFound())

        // This is the sample target, so 250 Hz for 30 s gives 7500 samples.
        totalSamplesToDownload = lastRecord.sampleRate * duration
        // Starting at the record's current sample count skips samples stored before this call.
        startOffset = lastRecord.samples
        offset = startOffset

        dataWriter.prepare()

        deviceApi.getInfo()
          .toObservable()
          .flatMap { info ->

            val seconds = lastRecord.timestamp.seconds

            // Check the lead only for data within 10 seconds of now
            if (abs((if (offset != 0) seconds + offset / lastRecord.sampleRate else seconds) - Util.currentSecond) < 10) {
              // The compared time is the record start plus offset/sampleRate, so 1000 + 5000/250 =
              // 1020 s.
              print("ManualRecording: checking lead")
              info.throwIfLeadIsNotAttached()
            }

            // Deferring makes each subscription read the current offset.
            Observable.defer {
              print("ManualRecorder: data for offset =${offset - startOffset}/$totalSamplesToDownload")

              deviceApi.getEcgRecord(lastRecord.timestamp, offset, lastRecord.lead)
                .toObservable()
                .doOnNext {
                  // A chunk without first carries no samples and is treated as a detached lead.
                  if (!it.hasFirst()) {
                    throw RecordError.LeadIsNotAttached()
                  }

                  val data = it.getEcgData()
                  dataWriter.write(data)
                  dataList.onNext(data)
                  offset += data.size
                }
            }
          }
          .retryIfErrorFromModule()
          .repeatUntil {
            progress.onNext(currentProgress)
            // Repeating resubscribes from getInfo, so each round may re-check the lead; it stops
            // once 7500 of 7500 samples are downloaded.
            totalSamplesToDownload <= offset - startOffset
          }
      }
      .ignoreElements()
      .toSingle { dataWriter.finish() }
      .subscribe({
        // Because ignoreElements drops every chunk, dataWriter.finish() runs only after all
        // rounds.
        result.onNext(it)
      }, {
        result.onError(it)
        progress.onError(it)
      })

}
