/*
 * Provides a base JobService whose subclasses put their work in onWork, which runs in two ways. It
 * runs on every start command, and from Android O onward it also runs when a broadcast arrives
 * whose action equals this class's fully qualified name. The receiver is registered in onCreate
 * and unregistered in onDestroy under the same version check, so they stay paired.
 */
package ru.garrera.cardio_m.service

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import ru.garrera.cardio_m.util.createServiceNotification

abstract class BaseService : JobService() {
    /**
     * Used as the broadcast action that the internal receiver listens for.
     */
    private val className: String by lazy { javaClass.name }

    open fun onWork(intent: Intent?){

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        onWork(intent)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createServiceNotification()

            val filter = IntentFilter(className)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Tiramisu onward the receiver is registered as not exported, so only
                // broadcasts from this app reach it.
                registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                // Before Tiramisu a registered receiver is exported, so a signature permission
                // that only this app holds keeps foreign broadcasts out.
                registerReceiver(broadcastReceiver, filter, "$packageName.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
            }
        }
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The real command travels in the "action" string extra and is copied into the
            // intent's action before onWork reads it.
            intent?.action = intent?.getStringExtra("action")
            onWork(intent)
        }
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unregisterReceiver(broadcastReceiver)
            stopForeground(true)
        }
        super.onDestroy()
    }

    /**
     * Returning true tells the scheduler that the job keeps running after this call returns.
     */
    override fun onStartJob(params: JobParameters?): Boolean = true

    /**
     * Returning true asks the scheduler to reschedule the job when it is stopped.
     */
    override fun onStopJob(params: JobParameters?): Boolean = true
}
