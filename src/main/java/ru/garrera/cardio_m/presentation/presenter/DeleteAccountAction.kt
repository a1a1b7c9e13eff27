/*
 * Sends the delete-account request for the stored user id as text, with
 * DeleteAccountSuccessHandler and DeleteAccountErrorHandler as callbacks.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.preference.SharedPreference

internal class DeleteAccountAction(val presenter: MainActivityPresenter) : () -> Unit {
	override fun invoke() {
		presenter.apiRequest(presenter.cardioApi.deleteMyAccount(SharedPreference.appUserId.toString()),
				DeleteAccountSuccessHandler(this), DeleteAccountErrorHandler(this))
	}
}
