/*
 * Uploads queued ECG recordings from the local database to the server on a worker thread and
 * reports progress through broadcasts. A start intent reaches onStartCommand, which launches one
 * pass unless one is already running. Each pass reads the waiting records, uploads each file, then
 * posts its metadata, and on success deletes the local record. The syncInProgress and passRunning
 * flags are shared between the service thread and the worker, and syncComplete or syncFailed end a
 * pass by clearing syncInProgress and sending a final status broadcast.
 */
package ru.garrera.cardio_m.service

import android.content.Context
import android.content.Intent
import android.util.Log
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.dagger.modules.RetrofitModule.Companion.NETWORK_DATE_FORMAT
import ru.garrera.cardio_m.model.Database
import ru.garrera.cardio_m.model.EcgWaiting
import ru.garrera.cardio_m.network.CardioApi
import ru.garrera.cardio_m.network.execute
import ru.garrera.cardio_m.network.getRequestBody
import ru.garrera.cardio_m.notification.AppStatusNotificationManager
import ru.garrera.cardio_m.util.startServiceInForeground
import ru.garrera.ecg.recorder.recording.RecordType

class SyncService : BaseService() {

    companion object {

        private val ACTION_START_SYNCHRONIZATION = "ru.garrera.cardio_m.service.action.Sync"

        /**
         * Shares the key "records" with BROADCAST_EXTRA_RECORDS_IN_QUEEN, so receivers read the
         * count from the same extra whatever the status is.
         */
        val BROADCAST_EXTRA_SYNCHED_RECORDS = "records"
        val BROADCAST_EXTRA_RECORDS_IN_QUEEN = "records"
        val BROADCAST_EXTRA_SYNC_STATUS = "ru.garrera.garnorel.Sync.status"
        val BROADCAST_ACTION_SYNC = "ru.garrera.garnorel.Sync"
        //Значения в BROADCAST_EXTRA_SYNC_STATUS
        val BROADCAST_SYNC_COMPLETED = "sync.complete" //Содержит BROADCAST_EXTRA_SYNCHED_RECORDS
        val BROADCAST_SYNC_FAILED = "sync.failed" //Содержит BROADCAST_EXTRA_RECORDS_IN_QUEEN
        val BROADCAST_SYNC_UPDATE_QUEEN = "sync.update" //Содержит BROADCAST_EXTRA_RECORDS_IN_QUEEN
        private const val BROADCAST_SYNC_STARTED = "sync.started"

        private const val BROADCAST_EXTRA_SYNCH_STARTED = "synch"

        /**
         * Starts this service in the foreground with the sync action, then asks LogSyncService to
         * start its own synchronization.
         */
        fun startSynchronization(context: Context) {
            Log.i(javaClass.simpleName, "startSynchronization: start sync intent")
            val intent = Intent(context, SyncService::class.java)
                    .setAction(ACTION_START_SYNCHRONIZATION)
            startServiceInForeground(context, intent, true)
            LogSyncService.startSynchronization(context)
        }

        /**
         * Sends the same action string to VirtualRecordsSyncService instead of this service.
         */
        fun startVirtualSynchronization(context: Context) {
            val intent = Intent(context, VirtualRecordsSyncService::class.java)
                    .setAction(ACTION_START_SYNCHRONIZATION)
            startServiceInForeground(context, intent)
        }
    }

    /**
     * Filled by App.appComponent.inject in onCreate, so it must not be used before onCreate has
     * run.
     */
    @Inject
    lateinit var api: CardioApi

    /**
     * Set by onStartCommand before the worker starts and cleared by syncComplete or syncFailed;
     * the upload loop checks it before each record, so a failure stops the rest of the pass.
     */
    private var syncInProgress = false
    // True while a pass's worker thread runs, including after syncFailed cleared syncInProgress.
    @Volatile
    private var passRunning = false
    val format = SimpleDateFormat(NETWORK_DATE_FORMAT, Locale.US)

    override fun onCreate() {
        super.onCreate()
        App.appComponent.inject(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.action == ACTION_START_SYNCHRONIZATION) {
            // A second start intent while a pass is running, or while a failed pass's worker is
            // still finishing, is ignored; the flag is cleared only by syncComplete or syncFailed.
            if (!syncInProgress && !passRunning) {
                Log.i(javaClass.simpleName, "onHandleIntent: START SYNC")
                syncInProgress = true
                startRecordSynchronization()
            } else {
                Log.i(javaClass.simpleName, "onHandleIntent: ALREADY START SYNC")
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Database().apply returns the Database at once, and the whole pass runs on the new thread.
     */
    private fun startRecordSynchronization() = Database().apply {
        Thread {
            passRunning = true
            // Only records whose vrGroupStart is null are queued here.
            val recordsInQueen = realm.where(EcgWaiting::class.java).isNull("vrGroupStart").findAll()
            // the total is captured here, the results are not read again from the callbacks
            val totalRecords = recordsInQueen.size
            var recordsInQueenCount = totalRecords
            Log.d(javaClass.simpleName, "startRecordSynchronization: inQueen: $recordsInQueenCount")
            // An empty queue ends at once with syncComplete(0), without any update broadcast.
            if (recordsInQueenCount == 0) {
                syncComplete(0)
            } else {
                notifiSyncQueenStatus(recordsInQueenCount)
                for (waiting in recordsInQueen) {
                    // Once syncFailed clears the flag, the remaining records are passed over
                    // without upload, and the thread goes on to close the database.
                    if (syncInProgress) {
                        Log.d("TAG", waiting.toString())
                        var file: File? = null
                        try {
                            // The File constructor is guarded, so a record whose file cannot be
                            // built is skipped and counted down without an upload.
                            file = File(waiting.file)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (file != null) {
                            val request = file.getRequestBody()
                            // The file upload must succeed first, because its response id becomes
                            // the "indications" value of the ECG metadata.
                            api.postFile("ecg-wav-file", request)
                                    .execute({ createFileResponse ->
                                        val jsonObject = JsonObject().apply {
                                            addProperty("indications_date", SimpleDateFormat(NETWORK_DATE_FORMAT, Locale.US).format(waiting.indications_date))
                                            addProperty("type", waiting.type)
                                            addProperty("placement_type", waiting.placement_type)
                                            addProperty("description", waiting.comment)
                                            addProperty("duration", waiting.duration)
                                            // If the response or its body is null, the value is
                                            // null, and Gson stores a JsonNull for "indications".
                                            addProperty("indications",
                                                    createFileResponse?.body()?.run {
                                                        id.toString()
                                                    }
                                            )
                                        }
                                        api.addEcg(jsonObject)
                                                .execute({
                                                    // The countdown starts at totalRecords. For example,
                                                    // with 3 records, a success leaves 2 and sends an
                                                    // update with 2; a skipped file leaves 1; a final
                                                    // success reaches 0 and reports syncComplete(3).
                                                    recordsInQueenCount -= 1
                                                    Log.d(javaClass.simpleName, "startRecordSynchronization: inQueen: $recordsInQueenCount")
                                                    if (recordsInQueenCount == 0) {
                                                        syncComplete(totalRecords)
                                                    } else {
                                                        notifiSyncQueenStatus(recordsInQueenCount)
                                                    }
                                                    // Only records whose type equals the lowercase
                                                    // MONITORING name also send an alert. An alert
                                                    // failure is only printed, so the record is still
                                                    // deleted.
                                                    if (waiting.type == RecordType.MONITORING.name.lowercase()) {
                                                        try {
                                                            val alertJsonModel = alertJsonModel(format.format(waiting.start), format.format(waiting.end), waiting.annotationType)
                                                            api.postAlert(alertJsonModel).execute()
                                                        } catch (t: Throwable) {
                                                            t.printStackTrace()
                                                        }
                                                    }
                                                    // Deletion comes after the count and broadcasts. A
                                                    // failure here is only logged, so the pass still
                                                    // counts the record as synced.
                                                    try {
                                                        this@apply.delete(waiting)
                                                    } catch (e: Exception) {
                                                        Crashlytics.logException(e)
                                                        e.printStackTrace()
                                                    }
                                                }) { e ->
                                                    Crashlytics.logException(e)
                                                    Log.e(javaClass.simpleName, "startRecordSynchronization: wow error $e")
                                                    // Reports the count before this record was
                                                    // decremented, for example 2 if this record was the
                                                    // second of 3.
                                                    syncFailed(recordsInQueenCount)
                                                }
                                    }) { t ->
                                        Crashlytics.logException(t)
                                        Log.e(javaClass.simpleName, "startRecordSynchronization: get error")
                                        // A failed file upload ends the pass the same way as a
                                        // failed metadata post, and no metadata is sent for that
                                        // record.
                                        syncFailed(recordsInQueenCount)
                                    }
                        } else {
                            // Counts a record without a file the same as an uploaded one, so
                            // totalRecords in the completion broadcast can include records that
                            // were never sent.
                            recordsInQueenCount -= 1
                            if (recordsInQueenCount == 0) {
                                syncComplete(totalRecords)
                            } else {
                                notifiSyncQueenStatus(recordsInQueenCount)
                            }
                        }
                    }
                }
            }
            // The requests run one after another on this thread, so their callbacks are done here.
            close()
            // Cleared only after close() has run, so onStartCommand accepts a new pass only once
            // this thread has finished with its database.
            passRunning = false
        }.start()
    }

    /**
     * Builds the alert body from the record's formatted start and end and its annotationType. A
     * null type is stored as a JsonNull.
     */
    fun alertJsonModel(startDate: String, endDate: String, type: String?) = JsonObject().apply {
        addProperty("performed_date", startDate)
        addProperty("end_date", endDate)
        addProperty("type", type)
    }

    /**
     * Reports syncedRecords as given. The caller passes the starting total, or 0 for an empty
     * queue.
     */
    private fun syncComplete(syncedRecords: Int) {
        syncInProgress = false
        // Passes AppStatusNotificationManager.SYNC_STATUS to processQueue on success and on
        // failure alike.
        AppStatusNotificationManager.processQueue(AppStatusNotificationManager.SYNC_STATUS)
        sendBroadcast(Intent(BROADCAST_ACTION_SYNC)
                .putExtra(BROADCAST_EXTRA_SYNC_STATUS, BROADCAST_SYNC_COMPLETED)
                .putExtra(BROADCAST_EXTRA_SYNCHED_RECORDS, syncedRecords))
    }

    /**
     * Clears syncInProgress but not passRunning, so a new start stays blocked until the worker
     * thread of the failed pass clears passRunning.
     */
    private fun syncFailed(recordsInQueen: Int) {
        syncInProgress = false
        AppStatusNotificationManager.processQueue(AppStatusNotificationManager.SYNC_STATUS)
        sendBroadcast(Intent(BROADCAST_ACTION_SYNC)
                .putExtra(BROADCAST_EXTRA_SYNC_STATUS, BROADCAST_SYNC_FAILED)
                .putExtra(BROADCAST_EXTRA_RECORDS_IN_QUEEN, recordsInQueen))
    }

    /**
     * Sent once before the first upload and after each counted record that does not empty the
     * queue.
     */
    private fun notifiSyncQueenStatus(recordsInQueen: Int) {
        sendBroadcast(Intent(BROADCAST_ACTION_SYNC)
                .putExtra(BROADCAST_EXTRA_SYNC_STATUS, BROADCAST_SYNC_UPDATE_QUEEN)
                .putExtra(BROADCAST_EXTRA_RECORDS_IN_QUEEN, recordsInQueen))
    }

}
