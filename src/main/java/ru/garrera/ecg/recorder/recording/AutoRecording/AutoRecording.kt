/*
 * Records an ECG segment automatically from records already stored on the device. start rejects a
 * marker later than the current second, then lists the device records. It trims and filters them
 * to a window ending at the marker, picks one, and downloads its samples in chunks into the
 * DataWriter. Selection tries the accelerometer-based strategy and falls back to the static one on
 * any error. startRecording sets the inherited offset counters that the repeat loop advances and
 * checks. Chunk data, progress and the finished bytes are pushed to the replay and publish
 * subjects.
 */
package ru.garrera.ecg.recorder.recording.AutoRecording

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject
import kotlin.random.Random
import ru.garnorel.p1.rpc.ecg.list.Response
import ru.garrera.ecg.api.DeviceApi
import ru.garrera.ecg.recorder.recording.AutoRecording.selection.AccelerometerSelection
import ru.garrera.ecg.recorder.recording.AutoRecording.selection.StaticSelection
import ru.garrera.ecg.recorder.recording.BaseRecorder
import ru.garrera.ecg.recorder.recording.RecordError
import ru.garrera.ecg.recorder.recording.RecordType
import ru.garrera.ecg.recorder.recording.VirtualRecord
import ru.garrera.ecg.recorder.util.Util
import ru.garrera.ecg.recorder.util.getEcgData
import ru.garrera.ecg.recorder.writer.DataWriter

class AutoRecording(
	deviceApi: DeviceApi,
	private val marker: Int,
	private val duration: Int,
	private val interval: Int
) : BaseRecorder(deviceApi) {
	override var type: RecordType = RecordType.AUTO

	private var selectedRecord: VirtualRecord? = null

	override val result = PublishSubject.create<ByteArray>()

	override val dataList = ReplaySubject.create<List<Int>>(1)

	override val progress = ReplaySubject.create<Float>(1)

	private var id = Random.nextInt(100000)

	override fun start(dataWriter: DataWriter): Disposable {
		// A marker later than the current second means the clocks disagree, so the error is
		// emitted and an already-disposed Disposable is returned without starting anything.
		val markerIsInTheFuture = marker > Util.currentSecond
		if (markerIsInTheFuture) {
			result.onError(RecordError.TimeSynchronizeError())
			return Disposables.disposed()
		}


		// Example: marker 1000, interval 300 and duration 60 require a trimmed record starting at
		// 700 or later and lasting at least 30 seconds.
		val minimalDate = marker - interval
		val minimalDuration = duration / 2

		return getDeviceRecords()
			.map { filterRecords(it, minimalDate, minimalDuration) }
			.flatMap { selectRecord(it) }
			.flatMapCompletable { startRecording(it, dataWriter) }
			.toSingle { dataWriter.finish() }
			.subscribe({
				result.onNext(it)
			}, {
				// Any failure in the chain is sent to both progress and result.
				progress.onError(it)
				result.onError(it)
			})
	}

	fun startRecording(virtualRecord: VirtualRecord, dataWriter: DataWriter): Completable {
		selectedRecord = virtualRecord

		val record = virtualRecord.record

		// Converts the seconds between the record start and the chosen start into a sample index.
		// Example: timestamp 500 s, start 700 s, rate 250 give startOffset 50000.
		startOffset = (virtualRecord.startSeconds - virtualRecord.record.timestamp.seconds) * virtualRecord.sampleRate
		offset = startOffset
		totalSamplesToDownload = duration * virtualRecord.sampleRate
		dataWriter.prepare()

		// defer makes each repetition build a new request with the current offset.
		return Observable.defer {
			deviceApi.getEcgRecord(record.timestamp, offset, virtualRecord.record.lead)
				.toObservable()
				.doOnNext {
					if (!it.hasFirst()) {
						throw RecordError.LeadIsNotAttached()
					}

					val data = it.getEcgData()
					dataList.onNext(data)
					dataWriter.write(data)
					// Advancing offset makes the next repeated request continue where this chunk
					// ended.
					offset += data.size
				}
		}.retryIfErrorFromModule()
			.repeatUntil {
				progress.onNext(currentProgress)

				// Stops once the downloaded samples reach duration times sampleRate; the last
				// chunk may overshoot.
				totalSamplesToDownload <=
						offset - startOffset
			}
			.ignoreElements()
	}

	fun selectRecord(list: List<VirtualRecord>): Single<VirtualRecord> {
		return AccelerometerSelection(deviceApi, duration)
			.select(list)
			.onErrorResumeNext(Function<Throwable, SingleSource<out VirtualRecord>> { StaticSelection().select(list) })

	}

	private fun filterRecords(list: ArrayList<Response.Record>, minimalDate: Int, minimalDuration: Int): List<VirtualRecord> {

		print("AutoRecording: SORTING RECORDS FROM ${Util.dateOfSecond(minimalDate)} AND MINIMAL DURATION = $minimalDuration")
		return list.map { VirtualRecord(it) }
			.map { virtualRecord ->
				// Trim records that begin before the minimal date but extend past it
				if (virtualRecord.startSeconds + virtualRecord.samples / virtualRecord.sampleRate > minimalDate &&
					virtualRecord.startSeconds < minimalDate
				) {
					// Example: start 650, minimalDate 700, rate 250 move the start to 700 and drop
					// 12500 samples.
					val difference = minimalDate - virtualRecord.startSeconds
					virtualRecord.startSeconds = minimalDate
					virtualRecord.samples -= difference * virtualRecord.sampleRate
				}

				return@map virtualRecord
			}
			.filter {
				print("AutoRecorder: filter ${it.info()}${Util.dateOfSecond(minimalDate)}$duration")
				val seconds = it.samples / it.sampleRate

				return@filter it.startSeconds >= minimalDate && seconds >= minimalDuration
			}
			.ifEmpty {
				print("AutoRecording: FILTERED EMPTY LIST")
				// Throwing inside map turns into an error of the chain, which start forwards to
				// result.
				throw RecordError.RecordIsNotFound()
			}
			.let { it.separationOfRecords(duration) }
	}

}
