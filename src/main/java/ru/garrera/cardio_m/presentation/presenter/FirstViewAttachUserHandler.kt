/*
 * Runs once the user has loaded on first view attach. It opens the atlas stored under atlasId, and
 * opens settings if openSettingsObservers is set.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.os.Handler
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.preference.SharedPreference

class FirstViewAttachUserHandler(
    val presenter: MainActivityPresenter
) : (UserModel) -> Unit {
    override fun invoke(it: UserModel) {
        presenter.openHealthAtlas(SharedPreference.atlasId!!)
        if (presenter.openSettingsObservers) {
            // The flag is cleared before navigating, so this navigation happens only once per
            // request.
            presenter.openSettingsObservers = false
            presenter.openSettings()
            Handler().postDelayed(FirstViewAttachUserRunnable(this), 300)
        }
    }
}
