package ru.garrera.cardio_m.presentation.presenter

import javax.inject.Inject
import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.network.CardioApi
import ru.garrera.cardio_m.presentation.view.MainActivityView

/*
* Заготовка под презентер
*/
class DebugPresenter : BasePresenter<MainActivityView>() {

    @Inject
    lateinit var cardioApi: CardioApi

    @Inject
    lateinit var app: App

    /**
     * Injection runs in the constructor, so cardioApi and app are set before any other presenter
     * code reads them.
     */
    init {
        // Синхронно инжектим зависимости для использования,
        // если заранее известно что они понадобятся
        App.appComponent.inject(this)
    }

}
