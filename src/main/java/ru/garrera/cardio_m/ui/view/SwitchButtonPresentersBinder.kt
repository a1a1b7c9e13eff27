/*
 * Tells Moxy how to supply SwitchButton's single presenter field: a LOCAL presenter with no tag,
 * created new as a SwitchButtonPresenter and assigned to the view's presenter property.
 */
package ru.garrera.cardio_m.ui.view

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import ru.garrera.cardio_m.presentation.presenter.SwitchButtonPresenter

class `SwitchButton$$PresentersBinder` :PresenterBinder<SwitchButton>(){
    inner class presenterBinder:PresenterField<SwitchButton>(
            "presenter", PresenterType.LOCAL, null, SwitchButtonPresenter::class.java){
        override fun bind(view: SwitchButton, presenter: MvpPresenter<*>?) {
            // The cast assumes Moxy passes in the presenter built by providePresenter.
            view.presenter= presenter as SwitchButtonPresenter
        }

        override fun providePresenter(view: SwitchButton?): MvpPresenter<*>? {
            return SwitchButtonPresenter()
        }

    }

    override fun getPresenterFields(): MutableList<PresenterField<SwitchButton>> {
        return arrayListOf(presenterBinder())
    }

}
