/*
 * Hands the UserModel it is given to presenter.updateSettings with no other processing.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.model.UserModel

internal class MainActivityPresenterRemoveObservable11(
    private val presenter: MainActivityPresenter
) : (UserModel) -> Unit {

    override fun invoke(it: UserModel) {
        presenter.updateSettings(it)
    }
}
