/*
 * Supplies the presenter's view state by returning a new MainActivityBluetoothView$$State on every
 * request.
 */
package ru.garrera.cardio_m.presentation.presenter

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

import ru.garrera.cardio_m.presentation.view.`MainActivityBluetoothView$$State`

class `MainActivityBluetoothPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `MainActivityBluetoothView$$State`()
}
