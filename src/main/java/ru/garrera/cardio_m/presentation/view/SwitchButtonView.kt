/*
 * Lets a presenter swap two buttons and set which side is active: each swap is replayed, while
 * only the latest state is kept.
 */
package ru.garrera.cardio_m.presentation.view

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface SwitchButtonView: MvpView {
	@StateStrategyType(AddToEndStrategy::class)
  fun swapButtons()
	@StateStrategyType(AddToEndSingleStrategy::class)
  fun setSwitchState(isLeftActive: Boolean)
}
