/*
 * Receives the user found by phone. If that user has an id, it sends an observing request, with
 * AddObserverStatusHandler on success and onErrorAdd on failure.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.model.UserIdResponse

class AddObserverUserHandler(
    val presenter: MainActivityPresenter,
    val onError: (Int, String) -> Unit,
    private val onErrorAdd: (Int, String) -> Unit,
    private val observingPhone: String
) : (UserIdResponse) -> Unit {

    override fun invoke(user: UserIdResponse) {
        if (user.id != null) {
            presenter.apiRequest(
                presenter.cardioApi.requestObserving(user.id!!),
                AddObserverStatusHandler(
                    this,
                    user
                ),
                onErrorAdd
            )
        } else {
            // A null id means no account matched, so the entered phone is shown in an error
            // dialog.
            presenter.viewState.showAddObserverErrorDialog(observingPhone)
        }
    }
}
