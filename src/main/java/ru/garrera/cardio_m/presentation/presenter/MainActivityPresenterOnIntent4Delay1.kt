/*
 * Delayed step of MainActivityPresenterOnIntent4: shows the observing requests list in settings.
 */
package ru.garrera.cardio_m.presentation.presenter

internal class MainActivityPresenterOnIntent4Delay1(val parent: MainActivityPresenterOnIntent4) : Runnable {
    override fun run() {
        parent.presenter.settingsFragment.showRequestsObservingList()
    }
}
