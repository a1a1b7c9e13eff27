/*
 * Picks the calmest stretch among candidate recordings, using accelerometer RMS activity fetched
 * from the device. select pulls activity samples from the first record's start up to the current
 * second. It buckets each sample into the record whose time range contains it, then slides a
 * fixed-length window over each bucket to find the lowest summed activity. The chosen record is
 * changed in place so that its start and end frame that window.
 */
package ru.garrera.ecg.recorder.recording.AutoRecording.selection

import io.reactivex.Single

import ru.garnorel.p1.rpc.activity.Type
import ru.garnorel.p1.rpc.activity.get.Response
import ru.garrera.ecg.api.DeviceApi
import ru.garrera.ecg.recorder.recording.RecordError
import ru.garrera.ecg.recorder.recording.VirtualRecord
import ru.garrera.ecg.recorder.util.Util

class AccelerometerSelection(private val deviceApi: DeviceApi,private var minimalDuration: Int) {

    /**
     * The result is a Single that fails with RecordIsNotFound if the list is empty or if no record
     * holds enough samples for one full window.
     */
    fun select(records: List<VirtualRecord>): Single<VirtualRecord> {
        val firstRecord = records.firstOrNull()
        return if (firstRecord != null) {
            // The query starts at the first record's start rather than the earliest start, so
            // records are expected in ascending time order.
            deviceApi.getAllActivityData(Type.RMS, firstRecord.startSeconds, Util.currentSecond).map {
                val hashMap = matchSamplesToRecords(it, records)
                hashMap.forEach {
                    print("AcceletometerSelection: ${it.key.info()}")
                    it.value.forEach {
                        val date = Util.dateOfSecond(it.timestamp.seconds).toString()
                        print("AcceletometerSelection: data =$date value =${it.activity}")
                    }
                }
                // Throwing inside map makes the returned Single emit this error rather than crash
                // the caller.
                findBestRecord(hashMap) ?: throw RecordError.RecordIsNotFound()
            }
        } else {
            return Single.error<VirtualRecord>(RecordError.RecordIsNotFound())
        }
    }

    /**
     * Returns the record holding the window with the smallest activity sum across all buckets, or
     * null when no bucket is long enough.
     */
    private fun findBestRecord(hashMap: HashMap<VirtualRecord, ArrayList<Response.Sample>>): VirtualRecord? {
        return if (hashMap.isNotEmpty()) {
            var minimalSubValues: List<Response.Sample>? = null
            var bestRecord: VirtualRecord? = null
            var minimal = 0.0f

            hashMap.forEach {
                // The window length in samples is minimalDuration / 10 with integer division, e.g.
                // 60 gives 6 and 65 also gives 6.
                var itemAmplIntervals = minimalDuration / 10
                var index = 0
                // Buckets shorter than one window are skipped entirely, so they can never be
                // chosen.
                if (it.value.size < itemAmplIntervals) return@forEach
                do
                {
                    // The first window seen seeds the running minimum, so any later window wins
                    // only by being strictly lower.
                    if (minimalSubValues == null || minimalSubValues!!.isEmpty())
                    {
                        minimalSubValues = it.value.filterIndexed { i, _ -> i >= index && i < index + itemAmplIntervals }
                        minimal =  minimalSubValues!!.map { it.activity }.sum()
                        bestRecord = it.key
                    }
                    val intervalSamples = it.value.filterIndexed { i, _ -> i >= index && i < index + itemAmplIntervals }
                    val subIntervalAMPL =  intervalSamples.map { it.activity }.sum()

                    // On a tie the earlier window, and so the earlier record in map iteration
                    // order, is kept.
                    if (subIntervalAMPL< minimal)
                    {
                        minimalSubValues = intervalSamples
                        bestRecord = it.key
                        minimal = subIntervalAMPL
                    }
                    var firstDate = Util.dateOfSecond(intervalSamples.first().timestamp.seconds).toString()
                    //Осмотр участков
                    print("AcceletometerSelection: subInterval $subIntervalAMPL from $firstDate to ${Util.dateOfSecond(intervalSamples.last().timestamp.seconds)} ")
                    print("AcceletometerSelection: minimalSubValues ${minimal} from ${Util.dateOfSecond(minimalSubValues!!.first().timestamp.seconds)} to ${Util.dateOfSecond(minimalSubValues!!.last().timestamp.seconds)} = ${minimalSubValues!!.map { it.activity  }}")
                    // With 10 samples and a window of 6, the index runs from 0 to 4, giving five
                    // overlapping windows.
                    index++
                } while (index < it.value.size - itemAmplIntervals + 1)
                print("AcceletometerSelection: interval = $itemAmplIntervals")
            }
            if (minimalSubValues != null && bestRecord != null) {
                // Mutates the record object passed in by the caller, moving its start to the first
                // sample of the winning window.
                bestRecord!!.startSeconds = minimalSubValues!!.first().timestamp.seconds
            }
            if (bestRecord != null) {
                // The end is always set 300 seconds after the new start, whatever minimalDuration
                // is.
                bestRecord!!.endSeconds = bestRecord!!.startSeconds + 300
            }
            return bestRecord

        } else {
            return null
        }

    }



    /**
     * Each sample goes to the first record in list order whose inclusive start to end range covers
     * its timestamp, so overlapping records favour the earlier one.
     */
    private fun matchSamplesToRecords(samples: List<Response.Sample>, records: List<VirtualRecord>): HashMap<VirtualRecord, ArrayList<Response.Sample>> {
        val samplesWithRecords = HashMap<VirtualRecord, ArrayList<Response.Sample>>()
        samples.forEach { sample ->
            val record = records.firstOrNull { it.startSeconds <= sample.timestamp.seconds && it.endSeconds >= sample.timestamp.seconds }
            if (record != null) {
                if (samplesWithRecords[record] != null) {
                    samplesWithRecords[record]?.add(sample)
                } else {
                    samplesWithRecords[record] = arrayListOf(sample)
                }
            } else {
                // Samples outside every record are logged and dropped.
                print("SelectionAlgorithm: not found record for sample:$sample")
            }
        }
        return samplesWithRecords
    }
}
