/*
 * After a background disconnect, calls reloadScan only when no reload is running and no beacon
 * info exists, and sets reloadProgress first.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.Action

internal class BackgroundReconnectAction(
        private val owner: BackgroundDisconnectTask
) : Action {

    override fun run() {
        if (!owner.service.reloadProgress && !(owner.service.haveBeaconInfo)) {
            owner.service.reloadProgress = true
            owner.service.reloadScan()
        }
    }
}
