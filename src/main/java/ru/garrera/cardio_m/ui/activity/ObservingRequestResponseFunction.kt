/*
 * Bound callable reference to MainActivityPresenter.onObservingRequestResponse, usable as a
 * (Boolean, Long) -> Unit. The presenter given to the constructor is stored as the
 * FunctionReference receiver and cast back on each invoke. Arity 2, owner, name and signature
 * describe that target for reflection and equality checks.
 */
package ru.garrera.cardio_m.ui.activity

import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

import ru.garrera.cardio_m.presentation.presenter.MainActivityPresenter

class ObservingRequestResponseFunction(presenter: MainActivityPresenter) :
    FunctionReference(2, presenter), (Boolean, Long) -> Unit {

    override fun invoke(p1: Boolean, p2: Long) {
        (receiver as MainActivityPresenter).onObservingRequestResponse(p1, p2)
    }

    override fun getOwner(): KDeclarationContainer = MainActivityPresenter::class

    override val name: String
        get() = "onObservingRequestResponse"

    override fun getSignature(): String = "onObservingRequestResponse(ZJ)V"
}
