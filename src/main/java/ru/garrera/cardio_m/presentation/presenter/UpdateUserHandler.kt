/*
 * Fetches four user lists from presenter.cardioApi at once and hands their combined result to
 * presenter.apiRequest. UpdateUserSuccess gets this handler and the user, and UpdateUserFailure
 * gets this handler.
 */
package ru.garrera.cardio_m.presentation.presenter

import io.reactivex.Observable
import io.reactivex.functions.Function4

import ru.garrera.cardio_m.model.ListResponse
import ru.garrera.cardio_m.model.UserModel

/**
 * Both callbacks are nullable and are only stored here; invoke passes the whole handler on to the
 * success and failure objects.
 */
class UpdateUserHandler(
    val presenter: MainActivityPresenter,
    val afterUpdate: ((UserModel) -> Unit)?,
    val onUpdateError: (() -> Unit)?
) : Function1<UserModel, Unit> {
    override fun invoke(user: UserModel) {
        // Loads the patient and doctor lists together, grouped as (patients, doctors)
        val observable = Observable.zip(
            presenter.cardioApi.getActivePatients(),
            presenter.cardioApi.getWaitingPatients(),
            presenter.cardioApi.getActiveDoctors(),
            presenter.cardioApi.getWaitingDoctors(),
            Function4<ListResponse<UserModel>, ListResponse<UserModel>, ListResponse<UserModel>, ListResponse<UserModel>, Pair<Pair<ListResponse<UserModel>, ListResponse<UserModel>>, Pair<ListResponse<UserModel>, ListResponse<UserModel>>>> { activePatients: ListResponse<UserModel>, patients: ListResponse<UserModel>, doctors: ListResponse<UserModel>, waitingDoctors: ListResponse<UserModel> -> Pair(Pair(activePatients, patients), Pair(doctors, waitingDoctors)) }
        )
        // zip emits only after each of the four sources has emitted, and an error in any one
        // source ends the zipped stream.
        presenter.apiRequest(observable, UpdateUserSuccess(this, user), UpdateUserFailure(this))
    }
}
