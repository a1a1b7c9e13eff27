/*
 * Builds the disconnect step for background mode; outside background mode it completes at once.
 */
package ru.garrera.cardio_m.service

import io.reactivex.Completable
import java.util.concurrent.TimeUnit
import ru.garrera.cardio_m.protocol.breakDelay

internal class BackgroundDisconnectTask(val service: BluetoothService) : () -> Completable {

    override fun invoke(): Completable {
        if (service.isBackgroundMode()) {
            // A disconnect that fails or takes over 500 ms still completes, so the reconnect
            // action runs before breakDelay is applied.
            return service.disconnect()
                    .timeout(500, TimeUnit.MILLISECONDS)
                    .onErrorComplete()
                    .doOnComplete(BackgroundReconnectAction(this))
                    .breakDelay(60, BackgroundModeCheck(this))
        }
        return Completable.complete()
    }
}
