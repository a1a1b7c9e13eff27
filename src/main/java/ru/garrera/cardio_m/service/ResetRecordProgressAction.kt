/*
 * Sends the given listener a progress update with type NONE and a value of 0.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.Action
import ru.garrera.cardio_m.record.recorder.Recorder
import ru.garrera.ecg.recorder.recording.RecordType

class ResetRecordProgressAction(
        private val listener: Recorder.OnRecordProgressUpdateListener
) : Action {

    override fun run() {
        listener.onRecordProgressUpdate(RecordType.NONE, 0f)
    }
}
