/*
 * Decodes a delta-encoded ECG frame into absolute float samples.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.Function

internal object RealTimeEcgMapper : Function<ru.garnorel.p1.rpc.ecg.peek.Response, ArrayList<Float>> {

    override fun apply(ecgData: ru.garnorel.p1.rpc.ecg.peek.Response): ArrayList<Float> {
        val result = ArrayList<Float>()
        // Without a first value the result is an empty list.
        if (ecgData.hasFirst()) {
            // Each sample is the running sum divided by 100000: first 200000 with diffs 50000 and
            // -25000 gives 2.0, 2.5 and 2.25.
            var sum = ecgData.first
            result.add(sum.toFloat() / 100_000)
            ecgData.diffsList.forEach { value ->
                sum += value
                result.add(sum.toFloat() / 100_000)
            }
        }
        return result
    }
}
