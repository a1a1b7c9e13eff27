/*
 * Callback that forwards the UserModel it receives straight to the presenter's updateSettings,
 * doing nothing else.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.model.UserModel

internal class MainActivityPresenterOnObservingRequestResponse11(
    private val presenter: MainActivityPresenter
) : (UserModel) -> Unit {

    override fun invoke(it: UserModel) {
        presenter.updateSettings(it)
    }
}
