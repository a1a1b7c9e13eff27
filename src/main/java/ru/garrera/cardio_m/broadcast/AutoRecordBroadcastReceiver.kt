/*
 * Only when auto-recording is enabled and a marker is stored, starts BluetoothService in the
 * foreground and lets AutoRecordManager check its wake-up timer.
 */
package ru.garrera.cardio_m.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.record.AutoRecordManager
import ru.garrera.cardio_m.service.BluetoothService
import ru.garrera.cardio_m.util.startServiceInForeground

class AutoRecordBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (SharedPreference.autoRecordEnable && SharedPreference.autoRecordMarker != null) {
            // A null context skips both steps without any log.
            context?.let {
                startServiceInForeground(it, Intent(it, BluetoothService::class.java))
                AutoRecordManager.checkWakeupTimer(it)

            }
        }
    }
}
