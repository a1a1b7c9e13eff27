/*
 * Performs the same delayed step as FirstViewAttachUserRunnable for the fallback handler, showing
 * the observing requests list.
 */
package ru.garrera.cardio_m.presentation.presenter

class FirstViewAttachFallbackRunnable(
    val handler: FirstViewAttachFallbackHandler
) : Runnable {
    override fun run() {
        handler.presenter.settingsFragment.showRequestsObservingList()
    }
}
