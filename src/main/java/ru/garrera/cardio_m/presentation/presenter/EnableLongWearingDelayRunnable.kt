/*
 * EnableLongWearingHandler posts this after switching fragments, to show the long-wearing-enabled
 * message.
 */
package ru.garrera.cardio_m.presentation.presenter

class EnableLongWearingDelayRunnable(
    val handler: EnableLongWearingHandler
) : Runnable {
    override fun run() {
        handler.presenter.viewState.showLongWearingModeEnabled()
    }
}
