/*
 * Ties RxJava network subscriptions to a Moxy presenter's lifetime. Subclasses start requests
 * through apiRequest, which hands them to simpleNetworkRequest and stores the returned Disposable
 * in one shared CompositeDisposable; onDestroy then disposes every stored subscription.
 */
package ru.garrera.cardio_m.presentation.presenter

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ru.garrera.cardio_m.network.simpleNetworkRequest

open class BasePresenter<View : MvpView> : MvpPresenter<View>() {

    protected val compositeSubscription: CompositeDisposable = CompositeDisposable()

    protected fun unsubscribeOnDestroy(subscription: Disposable) {
        compositeSubscription.add(subscription)
    }

    fun <T> apiRequest(
            observable: Observable<T>,
            onSuccess: (T) -> Unit,
            onError: (status:Int, message: String) -> Unit,
            observableFunction: ((Observable<T>) -> Observable<T>)? = null) {
        unsubscribeOnDestroy(simpleNetworkRequest(observable, onSuccess, onError, observableFunction))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calling clear rather than dispose ends the current subscriptions but leaves the
        // container able to accept new ones.
        compositeSubscription.clear()
    }

}
