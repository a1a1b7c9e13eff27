/*
 * Supplies view state for the profile-setup presenter: each getViewState call creates a new
 * ProfileSetupView$$State, typed as an MvpViewState.
 */
package ru.garrera.cardio_m.presentation.presenter

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import ru.garrera.cardio_m.presentation.view.`ProfileSetupView$$State`

class `ProfileSetupPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ProfileSetupView$$State`()
}
