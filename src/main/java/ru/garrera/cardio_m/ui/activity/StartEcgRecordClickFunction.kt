/*
 * Bound callable reference to MainActivityBluetoothPresenter.onStartEcgRecordClick, usable as ()
 * -> Unit. invoke casts the stored receiver back and calls it, while arity 0, owner, name and
 * signature describe the target for reflection and equality checks.
 */
package ru.garrera.cardio_m.ui.activity

import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

import ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter

class StartEcgRecordClickFunction(presenter: MainActivityBluetoothPresenter) :
    FunctionReference(0, presenter), () -> Unit {

    override fun invoke() {
        (receiver as MainActivityBluetoothPresenter).onStartEcgRecordClick()
    }

    override fun getOwner(): KDeclarationContainer = MainActivityBluetoothPresenter::class

    override val name: String
        get() = "onStartEcgRecordClick"

    override fun getSignature(): String = "onStartEcgRecordClick()V"
}
