/*
 * Completes a successful automatic recording: it clears the progress notification, posts a
 * completion notice, starts synchronization, then moves the marker with true and updates the next
 * recording time.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.Consumer
import ru.garrera.cardio_m.notification.NotificationHelper
import ru.garrera.cardio_m.record.AutoRecordManager
import ru.garrera.ritmer.R

internal class AutoRecordSuccessConsumer(
        private val owner: AutoRecordStartRunnable
) : Consumer<ByteArray> {

    /**
     * The recorded bytes are not used here.
     */
    override fun accept(t: ByteArray) {
        AutoRecordManager.cancelProgressNotification(owner.service)
        NotificationHelper.addNotification(owner.service, owner.service.getString(R.string.record_is_comleted), owner.service.getNecessaryIntent(R.string.record_is_comleted))
        SyncService.startSynchronization(owner.service)
        AutoRecordManager.moveMarker(true)
        AutoRecordManager.updateNextRecordTime(owner.service)
    }
}
