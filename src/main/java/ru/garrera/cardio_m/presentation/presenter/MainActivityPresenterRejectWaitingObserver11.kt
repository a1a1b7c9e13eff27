/*
 * Callback whose only action is passing the received UserModel to presenter.updateSettings.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.model.UserModel

internal class MainActivityPresenterRejectWaitingObserver11(
    private val presenter: MainActivityPresenter
) : (UserModel) -> Unit {

    override fun invoke(it: UserModel) {
        presenter.updateSettings(it)
    }
}
