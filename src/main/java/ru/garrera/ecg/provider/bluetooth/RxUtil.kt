/*
 * Extension helpers that push an error or item into a PublishSubject, printing anything thrown
 * instead of propagating it.
 */
package ru.garrera.ecg.provider.bluetooth

import io.reactivex.subjects.PublishSubject

fun <T> PublishSubject<T>.tryOnError(e: Throwable) {
    try {
        this.onError(e)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

fun <T : Any> PublishSubject<T>.tryOnNext(any: T) {
    try {
        this.onNext(any)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
