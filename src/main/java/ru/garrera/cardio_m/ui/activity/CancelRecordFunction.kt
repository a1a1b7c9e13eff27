/*
 * Same pattern for MainActivityBluetoothPresenter.cancelRecord: a no-argument function object
 * whose invoke calls cancelRecord on the stored presenter.
 */
package ru.garrera.cardio_m.ui.activity

import ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter

class CancelRecordFunction(private val presenter: MainActivityBluetoothPresenter) : () -> Unit {

    override fun invoke() {
        presenter.cancelRecord()
    }
}
