/*
 * Gives a user model to the settings fragment and opens settings, then posts a follow-up task
 * built from this callback.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.os.Handler
import ru.garrera.cardio_m.model.UserModel

internal class MainActivityPresenterOnIntent4(
    val presenter: MainActivityPresenter
) : (UserModel) -> Unit {

    override fun invoke(model: UserModel) {
        presenter.settingsFragment.setParams(model)
        presenter.openSettings()
        // Handler() binds to the calling thread's Looper, so the task runs on that thread after
        // 300 ms.
        Handler().postDelayed(
            MainActivityPresenterOnIntent4Delay1(this),
            300
        )
    }
}
