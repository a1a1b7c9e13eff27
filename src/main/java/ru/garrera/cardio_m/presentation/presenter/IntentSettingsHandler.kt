/*
 * Gives the user to the settings screens, opens settings, then posts IntentSettingsRunnable.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.os.Handler
import ru.garrera.cardio_m.model.UserModel

class IntentSettingsHandler(val presenter: MainActivityPresenter) : (UserModel) -> Unit {
    override fun invoke(user: UserModel) {
        presenter.updateSettings(user)
        presenter.openSettings()
        Handler().postDelayed(IntentSettingsRunnable(this), 300)
    }
}
