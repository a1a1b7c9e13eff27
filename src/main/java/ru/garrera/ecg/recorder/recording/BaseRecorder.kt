/*
 * Base for recorders over a DeviceApi. It keeps the counters behind currentProgress, splits
 * virtual records into equal pieces, loads the device's record list and retries streams that fail
 * with an invalid-request protocol error.
 */
package ru.garrera.ecg.recorder.recording

import io.reactivex.Observable
import io.reactivex.Single
import ru.garnorel.p1.rpc.ecg.list.Response
import ru.garrera.ecg.api.DeviceApi
import ru.garrera.ecg.api.ProtocolError
import ru.garrera.ecg.recorder.Recording

abstract class BaseRecorder(val deviceApi: DeviceApi) : Recording {

    var totalSamplesToDownload: Int = 0
    var offset: Int = 0
    var startOffset: Int = 0
    /**
     * Percent done: 1000 samples to fetch, startOffset 200 and offset 450 give 100 / 1000 * 250 =
     * 25.
     */
    val currentProgress: Float
    get() {
         return 100f / totalSamplesToDownload * (offset - startOffset)
    }

    /**
     * Метод разделяет интервалы на более мелкие интервалы длительностью @param duration
     */
    fun List<VirtualRecord>.separationOfRecords(duration :Int): ArrayList<VirtualRecord> {
        val list = ArrayList<VirtualRecord>()
        for (item in this){
            var s =  item.startSeconds

            // An item spanning 0..25 with duration 10 yields pieces starting at 0, 10 and 20, each
            // 10 seconds long.
            while ( s < item.endSeconds ) {
                 // copy() rebuilds the piece from its device record through init, then
                 // updateStartSeconds moves its start to s.
                 val c = item.copy()
                 c.updateStartSeconds(s)
                 c.duration = duration
                 list.add(c)
                 s += duration
            }
        }
        return list
    }

    fun getDeviceRecords(): Single<ArrayList<Response.Record>> {
        return deviceApi.getAllEcg()
            .flatMap {
                // An empty list becomes RecordIsNotExist, so a success always holds at least one
                // record.
                if (it.isEmpty()) {
                    Single.error(RecordError.RecordIsNotExist())
                } else {
                    Single.just(it)
                }
            }
    }

    fun <T> Observable<T>.retryIfErrorFromModule(): Observable<T> {
        // Resubscribes only on a ProtocolError whose status name is INVALID_REQUEST, first
        // advancing offset by one; any other error ends the stream.
        return retry { _, throwable ->
            val errorCode = if (throwable is ProtocolError) {
                throwable.apiError?.status?.name
            } else null
            if (errorCode == "INVALID_REQUEST") {
                throwable.printStackTrace()
                offset += 1
                true
            } else false
        }
    }
}
