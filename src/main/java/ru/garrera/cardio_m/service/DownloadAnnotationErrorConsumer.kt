/*
 * On a failed annotation download, sets the record status for the last event's type, but only for
 * the listed record errors and cancellation.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.Consumer
import ru.garrera.cardio_m.model.RealmWarningEvent
import ru.garrera.cardio_m.record.AnnotationManager
import ru.garrera.cardio_m.record.recorder.Recorder
import ru.garrera.ecg.recorder.recording.RecordError

class DownloadAnnotationErrorConsumer(
        private val lastEvent: RealmWarningEvent
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        if (
                t is RecordError.RecordIsNotFound
                || t is RecordError.RecordIsNotExist
                || t is RecordError.TimeSynchronizeError
                || t is Recorder.RecordCanceled
        ) try {
            // A null event type throws here and is caught and printed like any failed status
            // update; unlisted errors are ignored.
            AnnotationManager.setRecordStatus(lastEvent.type!!)
        } catch (exc: Throwable) {
            exc.printStackTrace()
        }
    }
}
