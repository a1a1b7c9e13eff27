/*
 * Saves the GATT name as the device name, storing null when no name is given.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.Action
import ru.garrera.cardio_m.preference.SharedPreference

class SaveDeviceNameAction(private val gattName: String?) : Action {

    override fun run() {
        SharedPreference.deviceName = gattName
    }
}
