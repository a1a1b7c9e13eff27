/*
 * Sends every locally stored log record to the server and deletes each record once its upload
 * succeeds. A Sync intent reaches onWork, and onWork starts one pass unless syncInProgress shows a
 * pass is already running. The pass sends one request per stored record. A shared counter clears
 * the flag only after the loop and every request have reported back. The companion starts the
 * service with that intent, on a background thread, only on releases older than Android O.
 */
package ru.garrera.cardio_m.service

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.model.Database
import ru.garrera.cardio_m.model.LogRequest
import ru.garrera.cardio_m.network.CardioApi
import ru.garrera.cardio_m.network.simpleNetworkRequest
import ru.garrera.cardio_m.util.startServiceInForeground

class LogSyncService : BaseService() {

    @Inject
    lateinit var api: CardioApi

    @Inject
    lateinit var gson: Gson

    /**
     * Set before a pass starts and cleared only by syncComplete, so a Sync intent that arrives
     * mid-pass is ignored rather than run twice.
     */
    private var syncInProgress: Boolean = false

    override fun onCreate() {
        super.onCreate()
        App.appComponent.inject(this)
    }

    override fun onWork(intent: Intent?) {
        intent?.let {
            when (it.action) {
                "ru.garrera.cardio_m.service.action.Sync" -> if (!syncInProgress) {
                    syncInProgress = true
                    startRecordSynchronization()
                }
            }
        }
        super.onWork(intent)
    }

    /**
     * The body runs inside apply, so getAll and delete are calls on the new Database instance, not
     * on the service.
     */
    private fun startRecordSynchronization() = Database().apply {
        // One for the loop and one for each request; the last to finish completes the sync.
        val pending = AtomicInteger(1)
        // Example with two stored records: the counter goes 1, 2, 3 during the loop, and the
        // loop's own finished at the end plus the two callbacks bring it to 0. Only the last of
        // the three calls reaches syncComplete, whatever order they arrive in.
        fun finished() { if (pending.decrementAndGet() == 0) syncComplete() }
        for (log in getAll(LogRequest::class.java)) {
            pending.incrementAndGet()
            Log.d(this.javaClass.simpleName, "startRecordSynchronization: send log $log")
            // a detached copy is sent; the stored record is deleted once the request succeeds
            api.postLog(
                LogRequest(
                    log.action,
                    log.extra,
                    log.device_id,
                    log.device_version,
                    log.app_version,
                    log.platform
                )
            ).simpleNetworkRequest(
                onComplete = {
                    delete(log)
                    finished()
                },
                onError = { _, _ -> /*silent*/
                    finished()
                }
            )
        }
        // Drops the loop's own share of the count. With no records the counter goes from 1 to 0
        // here and the flag is cleared at once.
        finished()
    }

    private fun syncComplete() {
        syncInProgress = false
    }

    companion object {
        fun startSynchronization(context: Context) {
            // On Android O and later this method does nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Log.i(javaClass.simpleName, "startSynchronization: start log sync intent")
                try {
                    Thread {
                        try {
                            context.startServiceInForeground(
                                action = Intent(context, LogSyncService::class.java).setAction(
                                    "ru.garrera.cardio_m.service.action.Sync"
                                )
                            )
                        } catch (exc: Exception) {
                            exc.printStackTrace()
                        }
                    }.start()
                } catch (exc: Exception) {
                    exc.printStackTrace()
                }
            }
        }
    }
}
