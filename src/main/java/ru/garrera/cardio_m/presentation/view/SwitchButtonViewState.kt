/*
 * Sits between a presenter and SwitchButtonView instances: each call is wrapped in a command,
 * queued through mViewCommands and forwarded to all attached views. Swap commands pile up, so a
 * view attaching after three swaps replays all three, while state commands replace earlier ones,
 * so only the last setSwitchState is replayed.
 */
package ru.garrera.cardio_m.presentation.view

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

class `SwitchButtonView$$State`: MvpViewState<SwitchButtonView>(), SwitchButtonView {

  override fun setSwitchState(isLeftActive: Boolean) {
    // Under AddToEndSingleStrategy, beforeApply removes any earlier SetSwitchStateCommand before
    // it queues this one.
    SetSwitchStateCommand(isLeftActive).apply {
      mViewCommands.beforeApply(this)
      if(mViews == null || mViews.isEmpty()) return
      mViews.forEach{it.setSwitchState(isLeftActive)}
      mViewCommands.afterApply(this)
    }
  }

  override fun swapButtons() {
    SwapButtonsCommand().apply {
      mViewCommands.beforeApply(this)
	    // This return exits swapButtons itself, so the queued swap stays in place and reaches a
	    // view when one attaches.
	    if(mViews == null || mViews.isEmpty()) return
	    mViews.forEach(SwitchButtonView::swapButtons)
	    mViewCommands.afterApply(this)
    }
  }

  inner class SetSwitchStateCommand(val isLeftActive: Boolean)
    : ViewCommand<SwitchButtonView>("setSwitchState", AddToEndSingleStrategy::class.java){
    override fun apply(view: SwitchButtonView) {
      view.setSwitchState(isLeftActive)
    }
  }

  inner class SwapButtonsCommand
    : ViewCommand<SwitchButtonView>("swapButtons", AddToEndStrategy::class.java){
    override fun apply(view: SwitchButtonView) {
      view.swapButtons()
    }
  }
}
