/*
 * Success callback for deleting an ECG. It logs the result and reloads the health atlas through
 * the presenter.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.util.Log

class DeleteEcgSuccessHandler(
    val handler: DeleteEcgRequestHandler
) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        Log.i("delete ecg", "OK")
        handler.presenter.updateHealthAtlas()
    }
}
