/*
 * Registers itself for the device_status action when constructed and tells onStatusUpdate whether
 * a device address is saved.
 */
package ru.garrera.cardio_m.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import ru.garrera.cardio_m.preference.SharedPreference

class DeviceAttachStatusBroadcastReceiver(context: Context, var onStatusUpdate: ((Boolean) -> Unit)? = null) : BroadcastReceiver() {

    companion object {
        const val ACTION = "device_status"

    }

    init {
        context.registerReceiver(this, IntentFilter(ACTION))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The intent's content is ignored; a null callback drops the update.
        onStatusUpdate?.invoke(SharedPreference.deviceAddress != null)
    }
}
