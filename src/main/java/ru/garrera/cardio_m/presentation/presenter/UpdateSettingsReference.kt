/*
 * Forwards a user, which may be null, to the presenter's updateSettings as a function object.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.model.UserModel

internal class UpdateSettingsReference(private val presenter: MainActivityPresenter) : (UserModel?) -> Unit {
	override fun invoke(user: UserModel?) {
		presenter.updateSettings(user)
	}
}
