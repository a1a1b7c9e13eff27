/*
 * Base presenter that starts BluetoothService in the foreground when its view first attaches,
 * binds to it and keeps a reference once connected. The reference comes from
 * BluetoothService.service, not from the binder, and subclasses react through onServiceStarted.
 * The helper methods forward module-info listeners and background mode to the service, and they do
 * nothing while service is still null.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log

import com.arellomobile.mvp.MvpView

import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.service.BluetoothService
import ru.garrera.cardio_m.util.startServiceInForeground

open class ModulePresenter<View : MvpView> : BasePresenter<View>() {

        /**
         * Must be assigned before onFirstViewAttach, which uses it to start and bind the service.
         */
        lateinit var app: App
        /**
         * Stays null until onServiceConnected runs; onServiceDisconnected does not clear it.
         */
        var service: BluetoothService? = null

        override fun onFirstViewAttach() {
                super.onFirstViewAttach()

                val intent = Intent(app, BluetoothService::class.java)
                app.startServiceInForeground(intent)
                app.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }

        private val serviceConnection = object : ServiceConnection {
                override fun onServiceDisconnected(name: ComponentName?) {
                        Log.i(javaClass.simpleName, "onServiceDisconnected: ok")
                }

                override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                        service = BluetoothService.service
                        onServiceStarted()
                        Log.i(javaClass.simpleName, "onServiceStarted: service connected: $service")
                }
        }

        /**
         * Runs right after service is assigned; empty by default.
         */
        protected open fun onServiceStarted() {
        }

        override fun onDestroy() {
                super.onDestroy()
                // Releases the binding made in onFirstViewAttach.
                app.unbindService(serviceConnection)
        }

        fun setModuleInfoListener(listener: BluetoothService.OnModuleInfoUpdateListener) {
                service?.apply { setModuleInfoUpdateListener(listener) }
        }

        fun stopModuleInfoListening() {
                service?.apply { setModuleInfoUpdateListener(null) }
        }

        fun setBackgroundMode(backgroundMode: Boolean) {
                service?.setBackgroundMode(backgroundMode)
        }
}
