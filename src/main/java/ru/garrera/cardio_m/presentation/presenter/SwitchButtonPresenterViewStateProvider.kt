/*
 * Supplies Moxy with the view state for SwitchButtonPresenter and returns a new
 * SwitchButtonView$$State on every getViewState call.
 */
package ru.garrera.cardio_m.presentation.presenter

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

import ru.garrera.cardio_m.presentation.view.`SwitchButtonView$$State`

open class `SwitchButtonPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `SwitchButtonView$$State`()
}
