/*
 * Deferred action that sends the delete request for one ECG record. The result goes to
 * DeleteEcgSuccessHandler or DeleteEcgErrorHandler.
 */
package ru.garrera.cardio_m.presentation.presenter

class DeleteEcgRequestHandler(
    val presenter: MainActivityPresenter,
    val ecgRecordId: Long
) : () -> Unit {
    override fun invoke() {
        presenter.apiRequest(
            presenter.cardioApi.deleteEcg(ecgRecordId),
            DeleteEcgSuccessHandler(this),
            DeleteEcgErrorHandler(this)
        )
    }
}
