/*
 * Prints the stack trace of each error it receives.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.Consumer

internal object LoopErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
