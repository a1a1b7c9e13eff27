/*
 * Moxy presenter that forwards switch state and button swaps to SwitchButtonView through
 * viewState, the view-state proxy that passes these commands on to attached views.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.util.Log

import com.arellomobile.mvp.MvpPresenter

import ru.garrera.cardio_m.presentation.view.SwitchButtonView

class SwitchButtonPresenter : MvpPresenter<SwitchButtonView>() {
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        Log.i(this.javaClass.simpleName, "onFirstViewAttach: ok")
    }

    fun setSwitchState(switchState: Boolean) = viewState.setSwitchState(switchState)
    fun swapButtons() = viewState.swapButtons()
}
