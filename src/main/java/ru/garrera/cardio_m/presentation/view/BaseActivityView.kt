package ru.garrera.cardio_m.presentation.view

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * hideKeyboard uses AddToEndStrategy, so each call is kept and replayed in order to a view
 * that attaches later. The add-observer error dialog is delivered only once.
 */
interface BaseActivityView : MvpView{
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAddObserverErrorDialog(enteredPhone: String)

    @StateStrategyType(AddToEndStrategy::class)
    fun hideKeyboard()
}
