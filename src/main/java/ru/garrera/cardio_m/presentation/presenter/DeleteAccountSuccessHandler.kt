/*
 * After the account is deleted, logs the result, clears the stored user data and sends the view to
 * profile setup.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.util.Log

internal class DeleteAccountSuccessHandler(private val action: DeleteAccountAction): (Unit) -> Unit {
	override fun invoke(response: Unit) {
		Log.i("delete my account", "OK")
		action.presenter.app.clearUserData()
		action.presenter.viewState.openProfileSetupActivity()
	}
}
