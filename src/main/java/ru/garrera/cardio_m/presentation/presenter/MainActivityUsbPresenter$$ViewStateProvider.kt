/*
 * Supplies view state for the USB main-activity presenter: each getViewState call creates a new
 * MainActivityView$$State, typed as an MvpViewState.
 */
package ru.garrera.cardio_m.presentation.presenter

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import ru.garrera.cardio_m.presentation.view.`MainActivityView$$State`

class `MainActivityUsbPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `MainActivityView$$State`()
}
