/*
 * Prints the stack trace of each record-progress error.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.Consumer

internal object RecordProgressErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
