package ru.garrera.cardio_m.presentation.view

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import ru.garrera.cardio_m.model.DeviceStates

/**
 * Most methods use AddToEndStrategy and are replayed to each newly attached view; the record
 * dialogs and navigation such as openGpsSettings are delivered only once.
 */
interface MainActivityBluetoothView : FragmentManagerView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRecordCompletedDialog(syncIsSuccessful: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRecordErrorDialog(messageId: Int?, canRetry: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openGpsSettings()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openHealthAtlas()

    @StateStrategyType(AddToEndStrategy::class)
    fun checkFirmwareUpdate()

    @StateStrategyType(AddToEndStrategy::class)
    fun sendDeviceState(info : DeviceStates)

    @StateStrategyType(AddToEndStrategy::class)
    fun showMonitoringInfo()
}
