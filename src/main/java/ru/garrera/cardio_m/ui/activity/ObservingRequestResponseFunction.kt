/*
 * Bound call of MainActivityPresenter.onObservingRequestResponse, usable as a
 * (Boolean, Long) -> Unit.
 */
package ru.garrera.cardio_m.ui.activity

import ru.garrera.cardio_m.presentation.presenter.MainActivityPresenter

class ObservingRequestResponseFunction(private val presenter: MainActivityPresenter) : (Boolean, Long) -> Unit {

    override fun invoke(p1: Boolean, p2: Long) {
        presenter.onObservingRequestResponse(p1, p2)
    }
}
