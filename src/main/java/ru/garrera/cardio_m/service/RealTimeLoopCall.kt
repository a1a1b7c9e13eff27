/*
 * Builds one pass of the real-time poll: it fetches values, then fetches info through doIf on a
 * listener check.
 */
package ru.garrera.cardio_m.service

import io.reactivex.CompletableSource
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import ru.garrera.cardio_m.protocol.doIf

internal class RealTimeLoopCall(
        val service: BluetoothService
) : Callable<CompletableSource> {

    /**
     * Any error, or a pass that takes longer than one second, completes silently.
     */
    override fun call() = service.realTimeValues
            .andThen(service.realTimeInfo.doIf(RealTimeListenerPresentCheck(this)))
            .timeout(1, TimeUnit.SECONDS)
            .onErrorComplete()
}
