/*
 * Starts BluetoothService in the foreground and then recomputes the next automatic record time
 * whenever this receiver fires.
 */
package ru.garrera.cardio_m.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.crashlytics.android.Crashlytics
import ru.garrera.cardio_m.record.AutoRecordManager
import ru.garrera.cardio_m.service.BluetoothService
import ru.garrera.cardio_m.util.startServiceInForeground

class StartUpBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.run {
            startServiceInForeground(this, Intent(this, BluetoothService::class.java))
        }
        // When context is null neither step runs and a throwable is logged to Crashlytics instead.
        context?.run {
            AutoRecordManager.updateNextRecordTime(this)
        } ?: Crashlytics.logException(Throwable("WOW context == null in broadcast receiver!!!!!!!!! fix it"))
    }
}
