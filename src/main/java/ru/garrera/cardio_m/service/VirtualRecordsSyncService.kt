/*
 * Uploads locally queued ECG recordings to the server on a background thread and reports progress
 * through broadcasts and a notification. A start intent in onWork launches
 * uploadWaitingEcgsRecords, which reads EcgWaiting rows from Realm, keeps those whose group is
 * complete, posts each file with api.postFile and then, through postNewEcgRecord, either attaches
 * a child to an existing virtual root or creates a new root with its first child. Each group's
 * root id is stored locally as a VirtualGroupModel, so later chunks of the same group find it
 * through getRootRecordId. The flags syncInProgress and syncComplete are shared between the worker
 * and the notification helpers: syncFailed clears syncComplete so the final cleanup is skipped,
 * and both syncComplete and syncFailed release syncInProgress for the next run.
 */
package ru.garrera.cardio_m.service

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import com.google.gson.JsonObject
import io.realm.Realm
import retrofit2.Response
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.dagger.modules.RetrofitModule
import ru.garrera.cardio_m.model.AddEcg
import ru.garrera.cardio_m.model.CreateFileResponse
import ru.garrera.cardio_m.model.Database
import ru.garrera.cardio_m.model.EcgRecord
import ru.garrera.cardio_m.model.EcgWaiting
import ru.garrera.cardio_m.model.VirtualGroupModel
import ru.garrera.cardio_m.network.CardioApi
import ru.garrera.cardio_m.network.execute
import ru.garrera.cardio_m.network.getRequestBody
import ru.garrera.cardio_m.notification.AppStatusNotificationManager
import ru.garrera.cardio_m.notification.NotificationHelper
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.ecg.recorder.recording.RecordType
import ru.garrera.ritmer.R

class VirtualRecordsSyncService : BaseService() {
    /**
     * Filled by App.appComponent.inject in onCreate; every network call below reads it, and as a
     * lateinit it throws if read before injection.
     */
    lateinit var api: CardioApi
    /**
     * Keeps onWork from starting a second run; set there and cleared only by syncComplete or
     * syncFailed.
     */
    private var syncInProgress: Boolean = false
    /**
     * Reset to true when a run starts and cleared by syncFailed; the Realm cleanup after the
     * upload loop runs only while it is still true.
     */
    internal var syncComplete = true
    /**
     * Network date pattern with a fixed US locale, used for record and alert dates and exposed
     * through getFormat.
     */
    private val format = SimpleDateFormat(RetrofitModule.NETWORK_DATE_FORMAT, Locale.US)

    /**
     * BROADCAST_EXTRA_SYNCHED_RECORDS and BROADCAST_EXTRA_RECORDS_IN_QUEEN both hold the key
     * "records", so a receiver reads the same extra from completed, failed and queue-update
     * broadcasts.
     */
    companion object {
        val BROADCAST_SYNC_FAILED = "sync.failed"
        val BROADCAST_SYNC_COMPLETED = "sync.complete"
        private const val BROADCAST_SYNC_STARTED = "sync.started"
        private val BROADCAST_SYNC_UPDATE_QUEEN = "sync.update"
        private const val BROADCAST_EXTRA_SYNCH_STARTED = "synch"
        private val BROADCAST_EXTRA_SYNCHED_RECORDS = "records"
        val BROADCAST_EXTRA_RECORDS_IN_QUEEN = "records"
        val BROADCAST_EXTRA_SYNC_STATUS = "ru.garrera.garnorel.Sync.status"
        private val BROADCAST_ACTION_SYNC = "ru.garrera.garnorel.Sync"
        private val ACTION_START_SYNCHRONIZATION = "ru.garrera.cardio_m.service.action.Sync"
    }

    override fun onCreate() {
        super.onCreate()

        // Supplies api, so onWork must not touch the network before this has run.
        App.appComponent.inject(this)
    }

    /**
     * Intents with another action, or a null intent, only reach super.onWork; a start request
     * while a run is active is logged and dropped.
     */
    override fun onWork(intent: Intent?) {
        intent?.run {
            if (action == ACTION_START_SYNCHRONIZATION) {
                if (!syncInProgress) {
                    Log.i(javaClass.simpleName, "onHandleIntent: START SYNC")
                    // Set before the worker thread starts, so an intent arriving during the upload
                    // is rejected.
                    syncInProgress = true
                    // Clears a failure left by an earlier run, so this run's cleanup depends only
                    // on its own errors.
                    syncComplete = true
                    startRecordSynchronization()
                } else {
                    Log.i(javaClass.simpleName, "onHandleIntent: ALREADY START SYNC")
                }
            }
        }
        super.onWork(intent)
    }

    private fun startRecordSynchronization() {
        // Upload USB records
        uploadWaitingEcgsRecords()
    }

    fun getFormat(): SimpleDateFormat {
        return format
    }

    @SuppressLint("CheckResult")
    private fun uploadWaitingEcgsRecords() : Database {

        // Created on the calling thread, then used by the worker thread and also returned to the
        // caller.
        val database = Database()

        Thread(Runnable {
            // Reads only rows that have a group start, ordered by recording date so the chunks of
            // a group are handled oldest first.
            val query = database.realm.where(EcgWaiting::class.java)
                .isNotNull("vrGroupStart")

            val result = query?.findAll()
                ?.sortedBy { it.indications_date }

            Log.d(database.javaClass.simpleName, "uploadWaitingEcgsRecords: size = ${result?.size}")
            // Upload standalone records


            val notVirtualResult = result?.filter { it.vrGroupStart == null }

            // Holds the records uploaded in this run; a grouped record whose closing chunk is not
            // yet waiting stays in Realm for a later run.
            val virtualRecordsResult = ArrayList<EcgWaiting>()

            result?.filter { it.vrGroupStart != null }?.forEach { record ->
                Log.d(database.javaClass.simpleName, "uploadWaitingEcgsRecords: $record")
                val end = record.vrGroupEnd

                var hasVirtualEnd = false
                // A grouped record is queued only once some waiting record starts or ends exactly
                // at the group's vrGroupEnd, meaning the group's last chunk is present. For
                // example, a record at 1000 ms lasting 5000 ms ends at 6000, which matches a
                // vrGroupEnd of 6000. Every waiting record needs a non-null date, or the !! here
                // throws. A null duration counts as 0.
                if (result.isNotEmpty()) {
                    hasVirtualEnd = result.any {
                        val startL = it.indications_date?.time
                        val endL = (startL!! + abs(it.duration?.toLong() ?: 0L))
                        startL == end || end != null && endL == end
                    }
                }

                Log.d(database.javaClass.simpleName, "uploadWaitingEcgsRecords: has end records = $hasVirtualEnd $end")
                if (hasVirtualEnd) {
                    virtualRecordsResult.add(record)
                }
            }
            Log.d(database.javaClass.simpleName, "uploadWaitingEcgsRecords: recordsToUpload size = ${result?.size}")

            notVirtualResult?.let { virtualRecordsResult.addAll(it) }

            try {
                virtualRecordsResult.forEach { ecgRecord ->
                    val filename = ecgRecord.file!!
                    val file: File = File(filename)

                    val localStart = format.format(ecgRecord.indications_date)
                    val comment = ecgRecord.comment
                    val type = ecgRecord.type
                    val placementType = ecgRecord.placement_type
                    val start = ecgRecord.indications_date?.time!!

                    val duration = ecgRecord.duration
                    val vrGroupEnd = ecgRecord.vrGroupEnd

                    val annotationType = ecgRecord.annotationType

                    // End is start plus duration in milliseconds, e.g. a start of 1000 with a
                    // duration of 30000 gives 31000; a null duration makes the end equal the
                    // start.
                    val localEnd = format.format(ecgRecord.indications_date?.time!! + (duration?.toLong() ?: 0))

                    val ecgRecordResponse = JsonObject()
                    ecgRecordResponse.addProperty("indications_date", localStart)

                    // Monitoring records keep their type, and any other type is sent as "usb".
                    ecgRecordResponse.addProperty("type", if (type == RecordType.MONITORING.name.lowercase()) type else "usb")
                    ecgRecordResponse.addProperty("placement_type", placementType)
                    ecgRecordResponse.addProperty("commentText", comment)

                    // On success the returned file id is stored as "indications" before a record
                    // is created, so the record body refers to the uploaded WAV file.
                    execute(api.postFile("ecg-wav-file", getRequestBody(file)),
                        { response: Response<CreateFileResponse>? ->

                            ecgRecordResponse.addProperty("indications",
                                response?.body()!!.id)

                            // Only records with both group bounds go on to create a server record,
                            // and their duration must be non-null because the log below applies !!
                            // to it.
                            if (isVirtualRecord(ecgRecord)) {

                                Log.d(database.javaClass.simpleName, "uploadWaitingEcgsRecords: $start + $duration = ${start + duration!!.toLong()} ${vrGroupEnd} ${start + duration.toLong() == vrGroupEnd}")

                                // A stored VirtualGroupModel with the same start and end means an
                                // earlier chunk has already created this group's root.
                                val rootRecordId = getRootRecordId(ecgRecord, database.realm)
                                rootRecordId?.let { rootId ->
                                    val localVrRecord = postNewEcgRecord(
                                        filename, ecgRecordResponse, database.realm, rootRecordId = rootId, type = type)

                                    // Monitoring chunks each raise an alert spanning their own
                                    // start and end. Other chunks request analysis of the root
                                    // only when they end exactly at vrGroupEnd, e.g. 82800000 plus
                                    // 3600000 equals an end of 86400000. The local file is deleted
                                    // only in these two cases.
                                    if (localVrRecord != null && type == RecordType.MONITORING.name.lowercase()) {
                                        file.delete()

                                        api.postAlert(
                                                alertJsonModel(localStart, localEnd, annotationType)).execute()
                                    } else if (localVrRecord != null && start + duration.toLong() == vrGroupEnd) {
                                        Log.d(database.javaClass.simpleName, "uploadWaitingEcgsRecords: analyze")
                                        file.delete()

                                        api.analyzeEcg(rootId.toString()).execute()
                                    }
                                } ?: run {
                                    // Create parent record
                                    val localVrRecord = postNewEcgRecord(
                                        filename,
                                        ecgRecordResponse,
                                        database.realm,
                                        durationMs = vrGroupEnd!! - ecgRecord.vrGroupStart!!,
                                        isVirtual = true,
                                        vrGroupStart = ecgRecord.vrGroupStart,
                                        vrGroupEnd = vrGroupEnd,
                                        indicationsDate = localStart,
                                        type = type)

                                    // Here postNewEcgRecord returns the id of the new root rather
                                    // than the child, so analyzeEcg receives the root id, as in
                                    // the branch above.
                                    if (localVrRecord != null && type == RecordType.MONITORING.name.lowercase()) {
                                        file.delete()

                                        api.postAlert(
                                                alertJsonModel(localStart, localEnd, annotationType)).execute()
                                    } else if (localVrRecord != null && start + duration.toLong() == vrGroupEnd) {
                                        Log.d(database.javaClass.simpleName, "uploadWaitingEcgsRecords: analyze $localVrRecord")
                                        file.delete()

                                        api.analyzeEcg(localVrRecord.toString()).execute()
                                    }
                                }
                            }
                    }, {
                        // A failed file upload marks the run as failed, which later skips the
                        // cleanup; it does not stop the loop.
                        Log.i(database.javaClass.simpleName, "uploadWaitingEcgsRecords: send error broadcast")
                        syncFailed(0)
                    })
                }

                // Reached once per run after every queued record has been passed to execute, and
                // before the cleanup below.
                RecordsDownloadService.startSynchronization(this)

                // Only when no failure was reported and every queued record was uploaded are all
                // remaining usb and grouped monitoring waiting rows removed.
                if (syncComplete && result?.none { it.isValid } == true) {
                    database.realm.executeTransaction { realm ->
                        val usbEcgs = realm.where(EcgWaiting::class.java)
                            .equalTo("type", "USB".lowercase())
                            .findAll()

                        usbEcgs?.deleteAllFromRealm()

                        val holterEcgs = realm.where(EcgWaiting::class.java)
                            .equalTo("type", RecordType.MONITORING.name.lowercase()).isNotNull("vrGroupStart")
                            .findAll()

                        holterEcgs?.deleteAllFromRealm()
                    }
                }

                // Sent with -1 even when syncFailed ran during the loop, so receivers may get a
                // failed broadcast followed by a completed one.
                syncComplete(-1)

            } catch (e: Exception) {
                // Rows not processed before the exception stay in Realm and are picked up by the
                // next run.
                e.printStackTrace()
                syncFailed(0)
            }

        }).start()
        // Returns at once while the upload goes on in the thread started above.
        return database
    }

    /**
     * Builds the alert body posted for monitoring chunks from date strings already formatted by
     * the caller; a null annotationType is stored by Gson as JSON null.
     */
    fun alertJsonModel(startDate: String,
                       endDate: String,
                               annotationType: String?): JsonObject {
        val alertResponse = JsonObject()
        alertResponse.addProperty("performed_date", startDate)
        alertResponse.addProperty("end_date", endDate)
        alertResponse.addProperty("type", annotationType)
        return alertResponse
    }

    /**
     * Creates the server record in one of three ways: a new virtual root plus its first child when
     * isVirtual is set, a child under rootRecordId when one is given, or a standalone ECG
     * otherwise. On a non-null id it deletes the waiting row for this file and broadcasts a queue
     * update. Any exception reports a failure and returns null.
     */
    private fun postNewEcgRecord(file: String?,
                                 jsonObject: JsonObject,
                                 realm: Realm,
                                 durationMs: Long? = null,
                                 rootRecordId: Long? = null,
                                 isVirtual: Boolean = false,
                                 vrGroupStart: Long? = null,
                                 vrGroupEnd: Long? = null,
                                 indicationsDate: String? = null,
                                 type: String?): Long? {
        return try {
            val recordId: Long? = if (isVirtual) {
                val parentObject = JsonObject()
                parentObject.addProperty("indications_date", indicationsDate)
                // durationMs is vrGroupEnd minus vrGroupStart and is sent in whole seconds, e.g. a
                // group from 0 to 86400000 gives 86400; it must be non-null when isVirtual is set.
                parentObject.addProperty("duration", durationMs!! / 1000)
                parentObject.addProperty("type", if (type == RecordType.MONITORING.name.lowercase()) type else RecordType.USB.name)

                // Create empty parent record
                val localVrRecord: AddEcg? = api.addVirtualRootRecord(parentObject).execute().body()

                localVrRecord?.id?.let {
                    // The group is saved locally before the child is posted, so later chunks of
                    // this group attach to this root even if the child call returns no body.
                    addVirtualGroup(it, vrGroupStart!!, vrGroupEnd!!, realm)
                    val childRecord: AddEcg? = api.addVirtualRecord(it, jsonObject).execute().body()
                    // Returns the root id only when the child was created as well.
                    if (childRecord != null) it else null
                } ?: run {
                    Log.e(javaClass.simpleName, "postNewEcgRecord: null")
                    null
                }
            } else if (rootRecordId != null) {
                // Add child record
                val localVrRecord: AddEcg? = api.addVirtualRecord(rootRecordId, jsonObject).execute().body()
                localVrRecord?.id
            } else {
                //Send to server
                val ecg: EcgRecord? = api.addEcg(jsonObject).execute().body()
                ecg?.id
            }

            Log.d(javaClass.simpleName, "postNewEcgRecord: response = $recordId")
            if (recordId != null) {
                // Finds the waiting row by file path and deletes only the first match.
                realm.executeTransaction {
                    val pendingEcgRecord = realm.where(EcgWaiting::class.java)
                        .equalTo("file", file)
                        .findFirst()

                    pendingEcgRecord?.deleteFromRealm()
                }

                // Every call from this class sends a count of 0.
                notifiSyncQueenStatus(0)
            }
            recordId
        } catch (e: Exception) {
            e.printStackTrace()
            syncFailed(0)
            Log.d(javaClass.simpleName, "postNewEcgRecord: return error null")
            null
        }
    }

    /**
     * Maps a group's start and end timestamps to its server root id in a transaction of its own;
     * copyToRealmOrUpdate replaces a row that has the same primary key instead of failing.
     */
    private fun addVirtualGroup(recordId: Long?, vrGroupStart: Long,
                                                      vrGroupEnd: Long,
                                                      realm: Realm) {
        realm.executeTransaction { trRealm ->
            val virtualGroupModel = VirtualGroupModel()
            virtualGroupModel.rootRecordId = recordId
            virtualGroupModel.startTimeStamp = vrGroupStart
            virtualGroupModel.endTimeStamp = vrGroupEnd

            trRealm.copyToRealmOrUpdate(virtualGroupModel)
        }
    }

    /**
     * Returns null while no chunk of this group has created a root, which makes the caller create
     * one; both timestamps must match, so groups with the same start but different ends get
     * separate roots.
     */
    internal fun getRootRecordId(waiting: EcgWaiting, realm: Realm): Long? {

        val virtualGroupResults = realm.where(VirtualGroupModel::class.java)
            ?.equalTo("startTimeStamp", waiting.vrGroupStart)
            ?.equalTo("endTimeStamp", waiting.vrGroupEnd)
            ?.findFirst()

        Log.i(javaClass.simpleName, "getRootRecordId: ${waiting.indications_date} ${waiting.file} root records for virtual start time: ${waiting.vrGroupStart} = ${virtualGroupResults?.rootRecordId}")

        return virtualGroupResults?.rootRecordId
    }

    internal fun isVirtualRecord(waiting: EcgWaiting): Boolean {
        // A row with only vrGroupStart set counts as not grouped.
        return waiting.vrGroupStart != null && waiting.vrGroupEnd != null
    }

    // Notification

    internal fun syncComplete(recordsAmount: Int) {
        // After this, a new start intent is accepted; syncComplete is left as it was.
        syncInProgress = false

        AppStatusNotificationManager.processQueue(AppStatusNotificationManager.SYNC_STATUS)

        sendBroadcast(Intent(BROADCAST_ACTION_SYNC)
            .putExtra(BROADCAST_EXTRA_SYNC_STATUS, BROADCAST_SYNC_COMPLETED)
            .putExtra(BROADCAST_EXTRA_SYNCHED_RECORDS, recordsAmount))
    }

    /**
     * May run several times in one sync, once for each failed upload or caught exception; each
     * call posts the notification with id 786 and sends a failed broadcast.
     */
    internal fun syncFailed(recordsAmount: Int) {
        syncComplete = false

        // Tapping the notification opens MainActivity with the action "action_error_upload_usb".
        val localIntent = PendingIntent.getActivity(this, 0,
            Intent(this, MainActivity::class.java)
                .setAction("action_error_upload_usb"), 0)
        val notificationHelper = NotificationHelper
        notificationHelper.addNotification(
            this,
            resources.getString(R.string.usb_upload_error_description),
            localIntent,
            786,
            resources.getString(R.string.usb_upload_error)
        )

        syncInProgress = false

        AppStatusNotificationManager.processQueue(AppStatusNotificationManager.SYNC_STATUS)

        sendBroadcast(Intent(BROADCAST_ACTION_SYNC)
            .putExtra(BROADCAST_EXTRA_SYNC_STATUS, BROADCAST_SYNC_FAILED)
            .putExtra(BROADCAST_EXTRA_RECORDS_IN_QUEEN, recordsAmount))
    }

    /**
     * Tells receivers that the upload queue changed.
     */
    private fun notifiSyncQueenStatus(recordsInQueen: Int) {
        sendBroadcast(Intent(BROADCAST_ACTION_SYNC)
            .putExtra(BROADCAST_EXTRA_SYNC_STATUS, BROADCAST_SYNC_UPDATE_QUEEN)
            .putExtra(BROADCAST_EXTRA_RECORDS_IN_QUEEN, recordsInQueen))
    }
}
