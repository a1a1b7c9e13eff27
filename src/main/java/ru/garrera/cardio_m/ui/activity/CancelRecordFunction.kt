/*
 * Same pattern for MainActivityBluetoothPresenter.cancelRecord: a no-argument function object
 * whose invoke casts the stored receiver and calls cancelRecord, with owner, name and signature
 * reporting that target.
 */
package ru.garrera.cardio_m.ui.activity

import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

import ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter

class CancelRecordFunction(presenter: MainActivityBluetoothPresenter) :
    FunctionReference(0, presenter), () -> Unit {

    override fun invoke() {
        (receiver as MainActivityBluetoothPresenter).cancelRecord()
    }

    override fun getOwner(): KDeclarationContainer = MainActivityBluetoothPresenter::class

    override val name: String
        get() = "cancelRecord"

    override fun getSignature(): String = "cancelRecord()V"

}
