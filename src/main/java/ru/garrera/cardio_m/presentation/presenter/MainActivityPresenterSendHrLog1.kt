package ru.garrera.cardio_m.presentation.presenter

import okhttp3.internal.Util

/**
 * Stateless singleton callback taking an okhttp Util; invoking it does nothing.
 */
internal object MainActivityPresenterSendHrLog1 : (Util) -> Unit {
    override fun invoke(p1: Util) {
    }

}
