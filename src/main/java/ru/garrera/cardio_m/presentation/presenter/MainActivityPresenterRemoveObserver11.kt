/*
 * Single-step callback: the incoming UserModel goes directly into presenter.updateSettings.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.model.UserModel

internal class MainActivityPresenterRemoveObserver11(
    private val presenter: MainActivityPresenter
) : (UserModel) -> Unit {

    override fun invoke(it: UserModel) {
        presenter.updateSettings(it)
    }
}
