/*
 * Chooses a recording without any device data by taking the first candidate.
 */
package ru.garrera.ecg.recorder.recording.AutoRecording.selection

import io.reactivex.Single

import ru.garrera.ecg.recorder.recording.RecordError
import ru.garrera.ecg.recorder.recording.VirtualRecord

class StaticSelection {

    /**
     * Fails with RecordIsNotFound on an empty list, mirroring the accelerometer-based selection.
     */
    fun select(records: List<VirtualRecord>): Single<VirtualRecord> {
        return if (records.isNotEmpty()) {
            Single.just(records.first())
        } else {
            Single.error<VirtualRecord>(RecordError.RecordIsNotFound())
        }
    }

}
