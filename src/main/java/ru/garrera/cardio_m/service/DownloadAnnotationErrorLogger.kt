/*
 * Prints the stack trace of each annotation download error.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.Consumer

internal object DownloadAnnotationErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
