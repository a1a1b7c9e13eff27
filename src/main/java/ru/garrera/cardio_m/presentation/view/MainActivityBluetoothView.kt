package ru.garrera.cardio_m.presentation.view

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import ru.garrera.cardio_m.model.DeviceStates

/**
 * Every method uses AddToEndStrategy, so dialogs and navigation such as openGpsSettings are
 * replayed to each newly attached view.
 */
interface MainActivityBluetoothView : FragmentManagerView {

    @StateStrategyType(AddToEndStrategy::class)
    fun showRecordCompletedDialog(syncIsSuccessful: Boolean)

    @StateStrategyType(AddToEndStrategy::class)
    fun showRecordErrorDialog(messageId: Int?, canRetry: Boolean)

    @StateStrategyType(AddToEndStrategy::class)
    fun openGpsSettings()

    @StateStrategyType(AddToEndStrategy::class)
    fun openHealthAtlas()

    @StateStrategyType(AddToEndStrategy::class)
    fun checkFirmwareUpdate()

    @StateStrategyType(AddToEndStrategy::class)
    fun sendDeviceState(info : DeviceStates)

    @StateStrategyType(AddToEndStrategy::class)
    fun showMonitoringInfo()
}
