/*
 * Handles a failed automatic recording by picking a user-facing message from the error type and
 * then closing out the auto-record cycle. It posts a notification with that message, clears the
 * progress notification, moves the marker and updates the next recording time through
 * AutoRecordManager, in that order. It reaches the service through the owning
 * AutoRecordStartRunnable.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.Consumer
import ru.garrera.cardio_m.notification.NotificationHelper
import ru.garrera.cardio_m.record.AutoRecordManager
import ru.garrera.cardio_m.record.recorder.Recorder
import ru.garrera.ecg.recorder.recording.RecordError
import ru.garrera.ritmer.R

internal class AutoRecordErrorConsumer(
        private val owner: AutoRecordStartRunnable
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        val message: Int
        val shouldSyncMarker: Boolean
        // Only errors outside the listed record errors and cancellation pass true to moveMarker;
        // every listed case passes false.
        when {
            t is RecordError.RecordIsNotFound || t is RecordError.RecordIsNotExist -> {
                message = R.string.auto_record_error_4
                shouldSyncMarker = false
            }
            t is RecordError.TimeSynchronizeError -> {
                message = R.string.auto_record_error_3
                shouldSyncMarker = false
            }
            t is Recorder.RecordCanceled -> {
                message = R.string.record_error_6
                shouldSyncMarker = false
            }
            else -> {
                message = R.string.auto_record_error_1
                shouldSyncMarker = true
            }
        }
        NotificationHelper.addNotification(owner.service, owner.service.getString(message), owner.service.getNecessaryIntent(message))
        AutoRecordManager.cancelProgressNotification(owner.service)
        AutoRecordManager.moveMarker(shouldSyncMarker)
        AutoRecordManager.updateNextRecordTime(owner.service)
    }
}
