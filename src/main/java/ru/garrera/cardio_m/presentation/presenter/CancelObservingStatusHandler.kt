/*
 * Success path of cancelling an observation. It updates local data through
 * CancelObservingTransaction, opens the app user's own atlas and closes the progress dialog.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.model.StatusResponse
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.preference.SharedPreference

class CancelObservingStatusHandler(
    val presenter: MainActivityPresenter,
    val user: UserModel
) : (StatusResponse) -> Unit {
    override fun invoke(response: StatusResponse) {
        // The transaction reads both presenter and user from this handler.
        presenter.database.transaction(CancelObservingTransaction(this))
        presenter.openHealthAtlas(SharedPreference.appUserId!!)
        presenter.viewState.cancelProgressDialog()
    }
}
