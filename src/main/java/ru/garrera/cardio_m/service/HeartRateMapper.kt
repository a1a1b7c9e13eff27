/*
 * Maps an info response to its heart rate value.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.Function

internal object HeartRateMapper : Function<ru.garnorel.p1.rpc.info.get.Response, Int> {
    override fun apply(it: ru.garnorel.p1.rpc.info.get.Response): Int {
        return it.heartRate
    }
}
