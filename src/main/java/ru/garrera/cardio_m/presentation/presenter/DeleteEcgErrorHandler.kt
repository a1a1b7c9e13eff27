/*
 * Failure callback for deleting an ECG. It logs the numeric message id and shows the matching
 * string resource, ignoring the raw message text.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.util.Log

class DeleteEcgErrorHandler(
    val handler: DeleteEcgRequestHandler
) : (Int, String) -> Unit {

    override fun invoke(messageId: Int, message: String) {
        Log.i("delete ecg", "ERROR: $messageId")
        handler.presenter.viewState.showMessage(handler.presenter.app.getString(messageId))
    }
}
