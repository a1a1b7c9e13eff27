/*
 * Supplies Moxy with a view state for DebugPresenter; each getViewState call builds a new
 * MainActivityView$$State, matching the presenter's MainActivityView type.
 */
package ru.garrera.cardio_m.presentation.presenter

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import ru.garrera.cardio_m.presentation.view.`MainActivityView$$State`

/**
 * Предоставляет состояние вью для DebugPresenter.
 */
class `DebugPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
                return `MainActivityView$$State`()
    }
}
