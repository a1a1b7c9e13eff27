/*
 * Failure path of cancelling an observation. It refreshes the user, falls back to the user's own
 * atlas, and shows the string resource for the error id.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.util.Log

class CancelObservingErrorHandler(
    val presenter: MainActivityPresenter
) : (Int, String) -> Unit {
    override fun invoke(messageId: Int, message: String) {
        presenter.updateUser(function1 = CancelObservingAtlasOpener(this))
        Log.d(presenter.javaClass.simpleName, "onCancelObservingClick: $messageId")
        presenter.viewState.showMessage(presenter.app.getString(messageId))
    }
}
