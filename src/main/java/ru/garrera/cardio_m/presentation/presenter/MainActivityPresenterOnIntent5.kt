/*
 * Opens settings, then after 300 ms on the calling thread's looper shows the settings fragment's
 * observing-requests list.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.os.Handler

internal class MainActivityPresenterOnIntent5(
    private val presenter: MainActivityPresenter
) : () -> Unit {

    override fun invoke() {
        presenter.openSettings()
        Handler().postDelayed(
            { presenter.settingsFragment.showRequestsObservingList() },
            300
        )
    }
}
