/*
 * Bound call of MainActivityBluetoothPresenter.onStartEcgRecordClick, usable as () -> Unit.
 */
package ru.garrera.cardio_m.ui.activity

import ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter

class StartEcgRecordClickFunction(private val presenter: MainActivityBluetoothPresenter) : () -> Unit {

    override fun invoke() {
        presenter.onStartEcgRecordClick()
    }
}
