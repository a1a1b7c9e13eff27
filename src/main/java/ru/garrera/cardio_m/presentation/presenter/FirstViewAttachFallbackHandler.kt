/*
 * Does the same as FirstViewAttachUserHandler but takes no UserModel. It opens the atlasId atlas,
 * and if openSettingsObservers is set it clears it, opens settings and shows requests 300 ms
 * later.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.os.Handler
import ru.garrera.cardio_m.preference.SharedPreference

class FirstViewAttachFallbackHandler(
    val presenter: MainActivityPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.openHealthAtlas(SharedPreference.atlasId!!)
        if (presenter.openSettingsObservers) {
            presenter.openSettingsObservers = false
            presenter.openSettings()
            Handler().postDelayed(FirstViewAttachFallbackRunnable(this), 300)
        }
    }
}
