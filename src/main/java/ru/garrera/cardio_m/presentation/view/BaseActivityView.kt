package ru.garrera.cardio_m.presentation.view

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * Every command here uses AddToEndStrategy, so each call is kept and replayed in order to a view
 * that attaches later.
 */
interface BaseActivityView : MvpView{
    @StateStrategyType(AddToEndStrategy::class)
    fun showAddObserverErrorDialog(enteredPhone: String)

    @StateStrategyType(AddToEndStrategy::class)
    fun hideKeyboard()
}
