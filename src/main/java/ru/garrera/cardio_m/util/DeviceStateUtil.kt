/*
 * Sends device state through the API with simpleNetworkRequest. It logs OK on success or the first
 * error-callback argument on failure, and returns nothing to the caller.
 */
package ru.garrera.cardio_m.util

import android.util.Log
import ru.garrera.cardio_m.model.DeviceStates
import ru.garrera.cardio_m.network.CardioApi
import ru.garrera.cardio_m.network.simpleNetworkRequest

fun sendState(api: CardioApi, info: DeviceStates) {
    simpleNetworkRequest(
        api.sendDeviseState(info),
        {
            Log.i("send Device state", "OK")
        },
        { i, _ ->
            Log.e("send Device state", "$i")
        }
    )
}
