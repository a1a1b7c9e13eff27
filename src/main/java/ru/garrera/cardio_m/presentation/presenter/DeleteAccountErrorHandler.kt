/*
 * On failure, the view shows the string for the given resource id as a message.
 */
package ru.garrera.cardio_m.presentation.presenter

internal class DeleteAccountErrorHandler(private val action: DeleteAccountAction): (Int, String) -> Unit {
	override fun invoke(resId: Int, message: String) {
		action.presenter.viewState.showMessage(action.presenter.app.getString(resId))
	}
}
