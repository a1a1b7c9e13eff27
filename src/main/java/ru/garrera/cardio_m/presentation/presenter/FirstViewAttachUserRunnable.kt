/*
 * Posted 300 ms after settings open, to show the list of observing requests.
 */
package ru.garrera.cardio_m.presentation.presenter

class FirstViewAttachUserRunnable(
    val handler: FirstViewAttachUserHandler
) : Runnable {
    override fun run() {
        handler.presenter.settingsFragment.showRequestsObservingList()
    }
}
