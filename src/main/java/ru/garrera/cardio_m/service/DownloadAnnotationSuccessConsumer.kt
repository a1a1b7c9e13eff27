/*
 * After a successful annotation download, sets the record status from the last event's type and
 * ignores the bytes.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.Consumer
import ru.garrera.cardio_m.model.RealmWarningEvent
import ru.garrera.cardio_m.record.AnnotationManager

internal class DownloadAnnotationSuccessConsumer(
        private val lastEvent: RealmWarningEvent
) : Consumer<ByteArray> {

    override fun accept(t: ByteArray) {
        try {
            // A null type or a failed update is caught and printed, not rethrown.
            AnnotationManager.setRecordStatus(lastEvent.type!!)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
