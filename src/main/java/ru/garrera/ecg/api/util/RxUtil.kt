/*
 * Completes the emitter only if it has not yet been disposed.
 */
package ru.garrera.ecg.api.util

import io.reactivex.CompletableEmitter

fun CompletableEmitter.tryComplete() {
    if (!isDisposed) {
        onComplete()
    }
}
