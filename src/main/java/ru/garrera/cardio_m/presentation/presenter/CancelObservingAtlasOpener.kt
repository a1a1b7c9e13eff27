/*
 * Given to updateUser as onError, so that a failed refresh still returns to the app user's own
 * atlas.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.preference.SharedPreference

class CancelObservingAtlasOpener(
    val handler: CancelObservingErrorHandler
) : () -> Unit {
    override fun invoke() {
        handler.presenter.openHealthAtlas(SharedPreference.appUserId!!)
    }
}
