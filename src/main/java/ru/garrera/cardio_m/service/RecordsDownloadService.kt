/*
 * Downloads the current user's ECG record list from the API, saves it to Realm and then broadcasts
 * a sync update. startSynchronization starts this service in the foreground with the sync action
 * and also starts LogSyncService. onWork sends that action to startRecordSynchronization. Each run
 * opens its own Database and closes it on every exit: no items, a failed request, or a transaction
 * that succeeds or fails.
 */
package ru.garrera.cardio_m.service

import android.content.Context
import android.content.Intent
import android.util.Log
import javax.inject.Inject
import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.model.Database
import ru.garrera.cardio_m.network.CardioApi
import ru.garrera.cardio_m.network.simpleNetworkRequest
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.util.startServiceInForeground

class RecordsDownloadService : BaseService() {

    @Inject
    lateinit var api: CardioApi


    override fun onCreate() {
        super.onCreate()
        // api is lateinit, so injection must happen here before onWork reads it.
        App.appComponent.inject(this)
    }

    override fun onWork(intent: Intent?) {
        when (intent?.action) {
            ACTION_START_SYNCHRONIZATION -> startRecordSynchronization()
        }
        super.onWork(intent)
    }



    /**
     * The Realm is closed once the async save has run, or when the request fails.
     */
    private fun startRecordSynchronization() = Database().also { database ->
        val userId = SharedPreference.appUserId
        simpleNetworkRequest(api.getSimpleEcgList(userId), {
            it.items?.run {
                database.realm.executeTransactionAsync({
                    Log.d(database.javaClass.simpleName, "startRecordSynchronization: copy items")
                    // Stamping userId on each item ties the stored records to the current user.
                    forEach {
                        it.userId = userId
                    }
                    // Items with an existing primary key are replaced, so repeated syncs do not
                    // duplicate records.
                    it.copyToRealmOrUpdate(this@run)
                }, {
                    // The broadcast is sent only after a successful commit, so receivers read the
                    // saved data.
                    notifiSyncQueenStatus()
                    database.close()
                }, { database.close() })

            } ?: database.close()
        }, { _, _ -> database.close() })
    }

    internal fun notifiSyncQueenStatus() {
        sendBroadcast(Intent(BROADCAST_ACTION_SYNC)
                .putExtra(BROADCAST_EXTRA_SYNC_STATUS, BROADCAST_SYNC_UPDATE_QUEEN)
        )
    }

    companion object {
        private val ACTION_START_SYNCHRONIZATION = "ru.garrera.cardio_m.service.action.Sync"
        /**
         * Public so receivers can register an IntentFilter for it.
         */
        val BROADCAST_ACTION_SYNC = "ru.garrera.garnorel.download.Sync"
        private val BROADCAST_EXTRA_SYNC_STATUS = "ru.garrera.garnorel.Sync.status"

        private val BROADCAST_SYNC_UPDATE_QUEEN = "sync.update"

        fun startSynchronization(context: Context) {
            Log.i(javaClass.simpleName, "startSynchronization: start sync intent")
            val intent = Intent(context, RecordsDownloadService::class.java)
                    .setAction(ACTION_START_SYNCHRONIZATION)

            context.startServiceInForeground(intent)
            // Every record sync request also starts a log sync.
            LogSyncService.startSynchronization(context)
        }

    }

}
