/*
 * Presenter that follows a USB ECG recorder being plugged in and out, switches the screen between
 * a waiting fragment and a records fragment, and turns the device's record list into downloadable
 * presets. The broadcast receivers are registered in onFirstViewAttach and removed in onDestroy.
 * getPresets fills recordsList. Later, checkDownloadResume matches stored Preset rows back to
 * those records, so it only finds matches after getPresets has run. Downloads run through a lazily
 * built UsbRecordManager whose listener refreshes the records fragment. getSyncedRecordsTime
 * reports the millisecond ranges already held in the local database.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.util.Log

import com.arellomobile.mvp.InjectViewState

import io.realm.Realm
import io.realm.kotlin.delete
import io.realm.kotlin.where

import javax.inject.Inject

import ru.garnorel.p1.rpc.ecg.list.Response
import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.model.Database
import ru.garrera.cardio_m.model.EcgSimple
import ru.garrera.cardio_m.model.EcgWaiting
import ru.garrera.cardio_m.model.Preset
import ru.garrera.cardio_m.presentation.view.MainActivityView
import ru.garrera.cardio_m.protocol.DeviceUsb
import ru.garrera.cardio_m.record.UsbRecordManager
import ru.garrera.cardio_m.service.RecordsDownloadService
import ru.garrera.cardio_m.service.SyncService
import ru.garrera.cardio_m.ui.fragment.UsbRecordsFragment
import ru.garrera.cardio_m.ui.fragment.UsbWaitingFragment
import ru.garrera.cardio_m.util.RequestErrorException
import ru.garrera.cardio_m.util.RequestTimeoutException
import ru.garrera.ecg.api.DeviceApi
import ru.garrera.ecg.api.DeviceApiManager

@InjectViewState
class MainActivityUsbPresenter : BasePresenter<MainActivityView>(), UsbRecordsFragment.InteractionListener, UsbWaitingFragment.InteractionListener {
    @Inject
    lateinit var app: App

    /**
     * Device records cached by getPresets; it stays null until the first call and is cleared on
     * detach. fillPresetsWithRecord reads it to reattach stored presets to their source records.
     */
    private var recordsList: ArrayList<Response.Record>? = null

    internal val deviceApi: DeviceApiManager by lazy { DeviceApiManager(deviceCommunicationProvider).apply { dispatcher.setAuthClientId(android.provider.Settings.Secure.getString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID).let { it.substring(2, it.length) }.toByteArray()) } }
    /**
     * Built on first use. Its listener shows the completion dialog, starts virtual
     * synchronization, refreshes the records fragment and updates the atlas when a download
     * finishes. On cancel it only refreshes the fragment.
     */
    private val usbRecordManager: UsbRecordManager by lazy {
        UsbRecordManager(deviceApi as DeviceApi).apply {
            downloadStatusListener = object : UsbRecordManager.DownloadStatusListener {
                override fun onDownloadComplete() {
                    viewState.showUsbDownloadCompleteDialog()
                    SyncService.startVirtualSynchronization(app)
                    recordsFragment.refreshSelected()
                    viewState.updateAtlas()
                }

                override fun onDownloadCanceled(isClearCache: Boolean) {
                    recordsFragment.refreshSelected()
                    Log.i(this.javaClass.simpleName, "onDownloadCanceled: canceled")
                }
            }
        }
    }

    // Usb Communication Object
    private val deviceCommunicationProvider: DeviceUsb by lazy { DeviceUsb(app.baseContext, null) }

    // Usb Settings && Indicate Objects
    internal val recordsFragment = UsbRecordsFragment()
    /**
     * Both fragments are created once and reused, so the view swaps between the same two
     * instances.
     */
    private val waitingFragment = UsbWaitingFragment()
    /**
     * Recomputed on every read: the first device in UsbManager's list whose product name matches
     * one of the two accepted names, or null when none is plugged in.
     */
    private val usbDevice: UsbDevice?
        get() = usbManager.deviceList.values.filter { it.productName == "Ritmer" || it.productName == "GarnoRel-P1" }.firstOrNull()

    private val isDeviceConnected: Boolean
        get() = usbDevice != null

    private val usbManager: UsbManager by lazy { app.getSystemService(Context.USB_SERVICE) as UsbManager }

    /**
     * Injection fills app, which the lazy properties and receivers read. They are only touched
     * after construction, so the order holds.
     */
    init {
        App.appComponent.inject(this)
    }

    /**
     * On attach the DeviceUsb object is pointed at the newly found device and reinitialized. The
     * screen only switches to the records list if the waiting fragment currently has a view.
     * Detach drops the interface and the cached records, and returns to the waiting screen only if
     * the records list is showing.
     */
    private val usbStatusBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED == action) {
                Log.i("MyActivity", "USB Attach Intent Captured")
                deviceCommunicationProvider.mDevice = usbDevice
                deviceCommunicationProvider.initializeCommunication()

                // Если включена вкладка USB, то открыть новую вкладку со списком записей
                if (waitingFragment.view != null) openRecords()
            }

            if (UsbManager.ACTION_USB_DEVICE_DETACHED == action) {
                Log.i("MyActivity", "USB Detach Intent Captured")
                deviceCommunicationProvider.mInterface = null
                recordsList?.clear()
                // Если включена вкладка с записями, то открыть новую вкладку c кнопкой
                if (recordsFragment.view != null) viewState.setActiveFragment(waitingFragment)
            }
        }
    }

    /**
     * Any sync broadcast from RecordsDownloadService refreshes the records fragment's selection so
     * newly synced records show up.
     */
    private val vrRecordsBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(this.javaClass.simpleName, "onReceive: update user own records ok")
            recordsFragment.refreshSelected()
        }
    }

    /**
     * Both receivers are registered on the application context once per presenter, and onDestroy
     * removes them.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Filters that will intercept for events
        val filter = IntentFilter().apply {
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        }
        app.registerReceiver(usbStatusBroadcastReceiver, filter)
        app.registerReceiver(vrRecordsBroadcastReceiver, IntentFilter(RecordsDownloadService.BROADCAST_ACTION_SYNC))
    }

    public override fun onDestroy() {
        super.onDestroy()
        app.unregisterReceiver(usbStatusBroadcastReceiver)
        app.unregisterReceiver(vrRecordsBroadcastReceiver)
    }

    /**
     * Chooses the fragment from the live device list rather than from the last broadcast, so it
     * also works if the recorder was attached before the receiver was registered.
     */
    fun openRecords() {
        System.gc()
        // Если юсб подключено, то берем фрагмент истории usb, в противном случае - фрагмент ожидания
        viewState.setActiveFragment(if (isDeviceConnected) recordsFragment else waitingFragment)
    }

    /**
     * A null list is only logged; no download starts.
     */
    override fun downloadPresets(dataToDownload: ArrayList<Preset>?) {
        if (dataToDownload != null) viewState.startUsbDownload(dataToDownload, usbRecordManager)
        else Log.e(this.javaClass.simpleName, "downloadPresets: presets is null!")
    }

    /**
     * Refreshes the device reference first, because it may have been replaced since the last
     * attach.
     */
    override fun getPresets(): ArrayList<Preset> {

        // Update usb commutication settings
        deviceCommunicationProvider.mDevice = usbDevice                                         // Обновляем устройство

        recordsList = ArrayList()
        // Paging: startTime begins at 0, and each page's last kept timestamp in seconds becomes
        // the next start. The loop stops when a reply or its filtered list is null, or when a page
        // keeps one record or none. Records without samples or a timestamp are dropped. Any
        // exception ends paging but keeps the records gathered so far.
        var startTime: Int? = 0
        try {
            do {
                startTime = deviceApi.getEcgList(startTime!!, Int.MAX_VALUE).blockingGet()?.recordsList
                        ?.filter { it.hasSamples() && it.hasTimestamp() }?.let {
                            recordsList?.addAll(it)
                            if (it.size > 1) recordsList?.lastOrNull()?.timestamp?.seconds
                            else null
                        }
            } while (startTime != null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.d(this.javaClass.simpleName, "getPresets: recordsList = ${recordsList!!.size}")

        recordsList!!.forEachIndexed { i, record ->
            Log.d(this.javaClass.simpleName, "getPresets: $i b:${record.timestamp.seconds} " +
                    "sp:${record.samples} sr:${record.sampleRate}")
        }

        // In list we put corresponding ecg presets to record
        val presets = ArrayList<Preset>()

        for (i in 0 until recordsList!!.size) {
            val record = recordsList!![i]

            val count = record.timestamp
            val firstTimeStamp: Long = count.seconds * 1000L
            // Length in milliseconds from sample count and rate; for example, 180000 samples at
            // 250 give 720000 ms.
            var duration = record.samples * 1000L / record.sampleRate

            // Если время ЭКГ больше 10 минут, разбить на k ЭКГ
            if (duration >= 600000) {
                var k = 0
                while (duration > 0L) {
                    val startTime = firstTimeStamp + k * (600000).toLong()
                    val firstSignalDuration = if (duration > 600000) 600000 else duration
                    duration -= firstSignalDuration

                    // Each piece keeps its parent record and the parent's start in seconds, which
                    // fillPresetsWithRecord later uses for matching.
                    val preset = Preset(startTime, firstSignalDuration, record, record.timestamp.seconds)

                    if (firstSignalDuration != 0L) presets.add(preset)
                    k++
                }
            } else presets.add(Preset(firstTimeStamp, duration, record, record.timestamp.seconds))
        }

        // Sorting by start time puts pieces from different records into one chronological order.
        if (presets.size > 1) {
            presets.sortBy { it.startTime }
        }

        return presets
    }

    /**
     * Reads every stored Preset, reattaches records by parent start time, and keeps only those
     * found in the current recordsList. On accept, the same open Realm is handed to the download.
     * On decline, waiting rows that have a group start are deleted along with all presets, and
     * then the Realm is closed.
     */
    override fun checkDownloadResume() {
        val realm = Realm.getDefaultInstance()
        val continuePresets = realm.where<Preset>().findAll().toList()
                .fillPresetsWithRecord()
                .onEach { Log.i(this.javaClass.simpleName, "checkDownloadResume: continue $it") }

        if (continuePresets.isNotEmpty()) {
            viewState.resumeUsbDownloadDialog(
                    onResume = {
                        viewState.startUsbDownload(continuePresets, usbRecordManager, realm)
                    },
                    onCancel = {
                        realm.executeTransaction {
                            realm.where<EcgWaiting>().isNotNull(EcgWaiting::vrGroupStart.name).findAll().deleteAllFromRealm()
                            realm.delete<Preset>()
                            Log.e(this.javaClass.simpleName, "startDownload: DELETE ALL RECORD")
                        }
                        realm.close()
                    }
            )
        } else realm.close()
    }

    /**
     * After the view confirms, the device is asked to delete all of its records. The finally block
     * refreshes the list and atlas whether the request succeeded, failed or timed out.
     */
    override fun deletePresets(selectedPresets: ArrayList<Preset>?) {
        Log.i("delete records", "delete all!!!!")
        viewState.onDeleteAllRecords {
            try {
                deviceApi.deleteAllRecords().blockingGet()
            } catch (e: RequestErrorException) {
                Log.e("Delete all records", e.toString())
            } catch (e: RequestTimeoutException) {
                Log.e("Delete all records", e.toString())

            } finally {
                recordsFragment.refreshSelected()
                recordsFragment.updateAtlas()
            }
        }
    }

    /**
     * Each EcgSimple becomes date..date+289999 ms; for example, a date of 1000 gives 1000..290999.
     * Each EcgWaiting with both group bounds becomes start..end-1, so the end is exclusive. The
     * union goes into one HashSet, so equal ranges appear once.
     */
    override fun getSyncedRecordsTime(): HashSet<LongRange> {
        val db = Database()
        val syncedRecords = db.realm.where<EcgSimple>().findAll().map { it.indicationsDate!!.let { date -> date.time..date.time + 289999L } }.onEach {
            Log.d(db.javaClass.simpleName, "getSyncedRecordsTime: syncedRecords = $it")
        }

        // Записи в вр
        val waitToSyncRecords = db.realm.where<EcgWaiting>().findAll().let {
                    Log.d(db.javaClass.simpleName, "getSyncedRecordsTime: waiting size = ${it.size}")
                    it
                }
                .filter { it.vrGroupStart != null && it.vrGroupEnd != null }
                .map { it.vrGroupStart!!..it.vrGroupEnd!! - 1 }
                .toHashSet()
                .onEach {
                    Log.d(db.javaClass.simpleName, "getSyncedRecordsTime: waitToSyncRecords = $it")
                }


        return waitToSyncRecords.apply {
            addAll(syncedRecords)
            Log.d(db.javaClass.simpleName, "getSyncedRecordsTime: total = ${this.size}")
        }.onEach {
            Log.d(db.javaClass.simpleName, "getSyncedRecordsTime: $it")
        }
    }

    /**
     * Sets each preset's record field in place, to null when no cached record has the same start
     * second. Only the presets that matched are returned.
     */
    private fun List<Preset>.fillPresetsWithRecord() = this.apply {
        forEach { preset -> preset.record = recordsList?.firstOrNull { it.timestamp.seconds == preset.parentRecordStartTime } }
    }.filter { it.record != null }
}
