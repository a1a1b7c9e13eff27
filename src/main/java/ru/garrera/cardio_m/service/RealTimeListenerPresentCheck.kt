/*
 * Returns true while the service has a real-time info listener set.
 */
package ru.garrera.cardio_m.service

internal class RealTimeListenerPresentCheck(
        private val owner: RealTimeLoopCall
) : () -> Boolean {

    override fun invoke(): Boolean {
        return owner.service.realmTimeInfoListener != null
    }
}
