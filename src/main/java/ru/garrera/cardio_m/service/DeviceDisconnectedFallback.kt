/*
 * Replaces any upstream error with a synthetic device state marked device_disconnected, so the
 * Single succeeds instead of failing.
 */
package ru.garrera.cardio_m.service

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.util.Date
import ru.garrera.cardio_m.model.DeviceStates
import ru.garrera.cardio_m.preference.SharedPreference

internal object DeviceDisconnectedFallback : Function<Throwable, SingleSource<out DeviceStates>> {

    override fun apply(it: Throwable): SingleSource<out DeviceStates> {
        // The state is timestamped now and uses the saved device name, or an empty name when none
        // is saved, with a final flag of false.
        val deviceStates = DeviceStates(
                Date(),
                "device_disconnected",
                "",
                "",
                "",
                SharedPreference.deviceName ?: "",
                false
        )
        return Single.just(deviceStates)
    }
}
