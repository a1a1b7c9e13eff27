/*
 * Returns true once the service is no longer in background mode.
 */
package ru.garrera.cardio_m.service

internal class BackgroundModeCheck(
        private val owner: BackgroundDisconnectTask
) : () -> Boolean {

    override fun invoke(): Boolean {
        return !owner.service.isBackgroundMode()
    }
}
