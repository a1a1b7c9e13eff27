/*
 * Disposes the service's record-progress subscription, if one exists, once the auto-record stream
 * ends or is disposed.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.Action

internal class AutoRecordFinallyAction(
        private val owner: AutoRecordStartRunnable
) : Action {

    override fun run() {
        owner.service.recordProgressListenerDisposable?.dispose()
    }
}
