/*
 * Provides RxJava helpers used with DeviceApi. They read the stream lead from preferences, skip a
 * Completable on a condition, move work onto the io scheduler with delivery on the main thread,
 * and chain later work lazily. They also subscribe with logging and wait through a delay that can
 * be cut short.
 */
package ru.garrera.cardio_m.protocol

import android.util.Log

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import ru.garnorel.p1.rpc.ecg.Lead
import ru.garnorel.p1.rpc.ecg.peek.Response
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.ecg.api.DeviceApi

fun DeviceApi.getEcgStreamData(): Single<Response> {
    // Lead.II is used when no lead is stored in preferences.
    val lead = SharedPreference.selectedLead ?: Lead.II
    return getEcgStreamData(lead)
}

/**
 * The predicate runs when this is called, not at subscription. When it is false, the receiver is
 * replaced by an already-completed Completable.
 */
fun Completable.doIf(predicate: () -> Boolean): Completable {
    return if (predicate() == true) {
        this
    } else {
        Completable.complete()
    }
}

fun Completable.doInBackground(): Completable {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Single<T>.doInBackground(): Single<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.doInBackground(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

/**
 * The defer means next() builds its Completable only after the receiver completes, and builds it
 * again for every subscription.
 */
fun Completable.flatMap(next: () -> Completable): Completable {
    return this.andThen(Completable.defer { next() })
}

fun <T> Completable.flatMapSingle(next: () -> Single<T>): Single<T> {
    return this.andThen(Single.defer { next() })
}

fun <T> Completable.flatMapObservable(next: () -> Observable<T>): Observable<T> {
    return this.andThen(Observable.defer { next() })
}


/**
 * foo?.invoke() yields Unit, which is not null, so the completion is logged only when foo is null.
 */
fun Completable.printSubscribe(foo: (() -> Unit)? = null) = this.subscribe(
        { foo?.invoke() ?: debugPrint(this) },
        { errorPrint(it);it.printStackTrace() })

fun debugPrint(any: Any) {
    Log.v("TestLog-debugPrint", "complete{$any}")
}

fun errorPrint(any: Throwable) {
    Log.e("TestLog-debugPrint", "error{$any}")
}

// Repeats a delay of `step` time units until `delay` repetitions have passed or stopPredicate returns true
fun Completable.breakDelay(delay: Int, stopPredicate: () -> Boolean, timeUtils: TimeUnit = TimeUnit.SECONDS, step: Int = 1): Completable =
        flatMap {
            // The counter lives inside the deferred lambda, so each subscription starts at zero.
            // With delay=5 and step=1 second, up to five one-second waits run, and the predicate
            // is checked after each one, so at least one wait always passes.
            var time = 0
            Completable.complete()
                    .delay(step.toLong(), timeUtils)
                    .repeatUntil { (++time) >= delay || stopPredicate() }
        }

/**
 * The block runs synchronously once the receiver completes. An exception it throws is caught by
 * defer and emitted as onError.
 */
fun Completable.doOnCompleteSync(block: () -> Unit): Completable = flatMap {
    block()
    Completable.complete()
}
