/*
 * Starts one automatic recording on the Bluetooth service. It replaces the pending notification
 * with a progress notification, then subscribes to startRecord with the success and error
 * consumers. AutoRecordFinallyAction releases the progress listener afterwards.
 */
package ru.garrera.cardio_m.service

import ru.garrera.cardio_m.record.AutoRecordManager
import ru.garrera.ecg.recorder.recording.RecordType

class AutoRecordStartRunnable(
        val service: BluetoothService,
        private val autoRecordMarker: Long?
) : Runnable {

    override fun run() {
        // Returning here leaves notifications untouched while another record is active.
        if (service.activeRecordType != RecordType.NONE) return
        AutoRecordManager.cancelNotification(service)
        AutoRecordManager.setProgressNotification(service)
        service.recordManager
                .startRecord(RecordType.AUTO, autoRecordMarker!!)
                .doFinally(AutoRecordFinallyAction(this))
                .subscribe(
                        AutoRecordSuccessConsumer(this),
                        AutoRecordErrorConsumer(this)
                )
    }
}
