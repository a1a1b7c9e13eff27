/*
 * Keeps an ECG device connected in the background: it scans for the device's BLE advertisements,
 * polls its info through DeviceApiManager, and starts symptom, monitoring, automatic and manual
 * recordings through a Recorder. onCreate publishes the instance, starts a scan filtered to the
 * saved address, registers a receiver that switches Bluetooth back on, and starts a repeating loop
 * on the io scheduler. Each pass of loop() picks a real-time pass, a beacon-driven pass or a plain
 * info poll, depending on the listeners and the active record type. Advertisement values go into
 * BeaconDate and device info into mCurrentModuleInfo, and both feed onModuleInfoUpdate, which
 * posts the auto-mode notifications. Timestamps such as mLastModuleInfoTime, connectTime and
 * realmTimeInfoTime throttle device queries, and the UI listener setters reset them to force an
 * early query.
 */
package ru.garrera.cardio_m.service

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.ParcelUuid
import android.provider.Settings
import android.util.Log
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.ReplaySubject
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import ru.garnorel.p1.rpc.ecg.Lead
import ru.garnorel.p1.rpc.info.get.Response
import ru.garrera.cardio_m.beacon.BeaconDate
import ru.garrera.cardio_m.model.DeviceStates
import ru.garrera.cardio_m.model.RealmWarningEvent
import ru.garrera.cardio_m.notification.NotificationHelper
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.protocol.FirmwareUpdateTask
import ru.garrera.cardio_m.protocol.breakDelay
import ru.garrera.cardio_m.protocol.doIf
import ru.garrera.cardio_m.protocol.doInBackground
import ru.garrera.cardio_m.protocol.doOnCompleteSync
import ru.garrera.cardio_m.protocol.flatMap
import ru.garrera.cardio_m.protocol.flatMapSingle
import ru.garrera.cardio_m.protocol.getEcgStreamData
import ru.garrera.cardio_m.protocol.printSubscribe
import ru.garrera.cardio_m.record.AnnotationManager
import ru.garrera.cardio_m.record.AutoLateRecordManager
import ru.garrera.cardio_m.record.AutoRecordManager
import ru.garrera.cardio_m.record.ButtonEventsQueueManager
import ru.garrera.cardio_m.record.recorder.Recorder
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.activity.ObservingRequestActivity
import ru.garrera.cardio_m.ui.activity.StartActivity
import ru.garrera.cardio_m.util.RequestTimeoutException
import ru.garrera.ecg.api.DeviceApiManager
import ru.garrera.ecg.api.ProtocolError
import ru.garrera.ecg.api.model.FoundedDevice
import ru.garrera.ecg.provider.bluetooth.BluetoothProvider
import ru.garrera.ecg.provider.bluetooth.error.EmptyAddressException
import ru.garrera.ecg.provider.bluetooth.scanner.BluetoothScanner
import ru.garrera.ecg.recorder.recording.RecordError
import ru.garrera.ecg.recorder.recording.RecordType
import ru.garrera.ritmer.R

/**
 * One live instance is kept in the companion's instance field between onCreate and onDestroy, and
 * other code reaches it through service. Most device calls go through deviceApi, so a changed
 * saved address reconnects before the call runs.
 */
@SuppressLint("MissingPermission")
class BluetoothService : BaseService() {

    // #region global vars
    var reloadProgress: Boolean = false
        get() = field && lastReload > System.currentTimeMillis() - 60000
        set(value) {
            // Every write stamps lastReload, and the getter reports true only while that stamp is
            // less than 60000 ms old, so a true value lapses by itself. For example, a flag set at
            // t=0 reads true until t=60000 and false after that.
            lastReload = System.currentTimeMillis()
            field = value
        }
    private var lastReload = 0L
    /**
     * Holds the last info response from the device. A non-null value is what isConnected reports.
     * It is cleared after a failed poll, but only when the service is not in background mode.
     */
    private var mCurrentModuleInfo: Response? = null
    private var lastUpdateAnnotationTime = 0L
    /**
     * Throttles the "no contact with body" notification in onModuleInfoUpdate to at most one per
     * 60000 ms.
     */
    private var lastNoConnectToBodyNotification = 0L
    /**
     * errors, succesRecord and notHaveRecord count the outcomes of the late auto-record download.
     * initDownloadAutoLateRecords resets them, and completeMessage reports them when the list is
     * done.
     */
    private var errors = 0
    /**
     * Stamped whenever activity is seen: a non-background check, a button event in an
     * advertisement, or a finished real-time pass. isBackgroundMode answers true only once
     * CONNECTION_TRY_INTERVAL has passed since the last stamp.
     */
    var connectTime: Long = 0L
    private var succesRecord = 0
    private var notHaveRecord = 0
    /**
     * Throttle stamps: realTimeValues uses mLastMonitoringTime with REALTIME_INTERVAL, and
     * updateModuleInfo uses mLastModuleInfoTime with MODULE_INFO_INTERVAL.
     */
    private var mLastMonitoringTime : Long = 0L
    private var mLastModuleInfoTime : Long = 0L
    /**
     * Set to true when updateModuleInfo builds a poll and cleared in its doFinally. While it is
     * true, a non-forced poll is skipped.
     */
    var updateProgress = false
    /**
     * Текущее да ли устройство требует спаривания (вшивания ключа).
     * Значение истина свидетельствуют о том что был получен ответ с ошибкой требующей пусконаладки с телефоном
     */
    var needPairing = false
    /**
     * Receives device-info updates from polls only. Beacon-driven updates pass fromBeacon=true and
     * skip it.
     */
    private var moduleInfoUpdateListener: OnModuleInfoUpdateListener? = null
    var realmTimeDataListener: RealTimeDataListener? = null
        set(value) {
            field = value
            // Zeroing the stamp makes the next updateModuleInfo query at once, instead of waiting
            // up to MODULE_INFO_INTERVAL after a data listener attaches.
            mLastModuleInfoTime = 0
        }
    var realmTimeInfoListener: RealTimeInfoListener? = null
        set(value) {
            field = value
            // Zeroing realmTimeInfoTime lets the first realTimeInfo call after attaching query the
            // heart rate immediately.
            realmTimeInfoTime = 0
            initTimerealmTimeInfo = System.currentTimeMillis()
        }
    private var realmTimeInfoTime: Long = 0L
    /**
     * This is the subscription to the current record's progress. Each recording flow disposes it
     * in doFinally, and setRecordProgressListener replaces it.
     */
    var recordProgressListenerDisposable: Disposable? = null
        private set
    /**
     * This flag is only one input. isBackgroundMode also requires no record, no listeners and no
     * firmware update.
     */
    private var backgroundMode = true
    /**
     * Счётчик общего прогресса загрузки записей "опоздавших" автоматических записей.
     */
    private var lateProgress = 0
    /**
     * Длительность разрыва между автоматическими записями в миллисекундах.
     */
    private var lateRecordSteep = 0L
    /**
     * Массив с метками времени автоматических записей за пределом могущих быть записанными в реальном времени.
     */
    private lateinit var lateRecordsMap: ArrayList<Long>

    /**
     * When true, loop() goes through updateModuleInfoFromBeacon and polls only if the
     * advertisement shows something pending.
     */
    val haveBeaconInfo: Boolean
        get() = BeaconDate.isHaveActualityInfo

    /**
     * Besides cancelling the loop, this field is the stop condition that repeatUntil checks after
     * each pass.
     */
    private var loopDisposable: Disposable? = null
    /**
     * While its mRunning is true, loop() only idles for 5 seconds per pass and does not touch the
     * device.
     */
    private var firmwareUpdater: FirmwareUpdateTask? = null

    private var initTimerealmTimeInfo = 0L
    // #region constants
    companion object {
        // период без активности, после которого сервис считается фоновым
        private const val CONNECTION_TRY_INTERVAL = 60 * 1000L

        /**
         * All three intervals are in milliseconds: 200 ms between real-time queries, 10000 ms
         * between info polls, and 30000 ms between annotation fetches.
         */
        private const val REALTIME_INTERVAL = 200
        private const val MODULE_INFO_INTERVAL = 10000
        private const val ANNOTATON_INTERVAL = 30000
        /**
         * These names form one broadcast. The action is BROADCAST_ACTION_MANUAL_RECORD, the status
         * extra holds BROADCAST_RECORD_COMPLETED or BROADCAST_RECORD_FAILED, and on failure the
         * error extra holds a string resource id.
         */
        val BROADCAST_ACTION_MANUAL_RECORD_STATUS = "ru.garrera.garnorel.ManualRecord.status"
        val BROADCAST_ACTION_MANUAL_RECORD_ERROR = "ru.garrera.garnorel.ManualRecord.error"
        val BROADCAST_ACTION_MANUAL_RECORD = "ru.garrera.garnorel.ManualRecord"
        val BROADCAST_ACTION_APP_STOPPED = "BluetoothService"
        val BROADCAST_RECORD_COMPLETED = "sample.type"
        val BROADCAST_RECORD_FAILED = "loadingMessage"

        /**
         * This is the action of the alarm intent from updateServiceRestoreStatus. onWork
         * reschedules the alarm whenever it sees this action, which keeps the chain going.
         */
        private val CHECK_SERVICE_STATE = "service.state"
        /**
         * Set in onCreate and cleared in onDestroy only if it still points to the instance being
         * destroyed.
         */
        private var instance: BluetoothService? = null

        val service: BluetoothService? get() = instance
    }
    // #endregion

    /**
     * Уникальный инициализатор для android bluetooth
     */
    val bluetoothProvider: BluetoothProvider by lazy {
        // When first created, the provider and currentAddress both take the saved address. Because
        // of that, deviceApi's first comparison normally finds them equal.
        BluetoothProvider(this).apply {
            this@BluetoothService.setCurrentAddress(SharedPreference.deviceAddress)
            deviceAddress = SharedPreference.deviceAddress
        }
    }

    /**
     * Основной интерфейс взаимодействия с устройством, при необходимости следует вызывать через него функции взаимодействия
     */
    val deviceApiManager: DeviceApiManager by lazy {
        DeviceApiManager(bluetoothProvider).apply {
            // The auth client id is ANDROID_ID without its first two characters, as bytes. For
            // example, a 16-character id becomes a 14-byte id.
            dispatcher.setAuthClientId(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).let { it.substring(2, it.length) }.toByteArray())
        }
    }
    /**
     * Хранит значение выбранного пользователем адреса устройства на момент создания интерфейса/сессии
     */
    private var currentAddress: String? = ""

    /**
     * любые изменения в адресе обрабатывает здесь.
     */
    fun setCurrentAddress(address: String?) {
        // Only records the address. Reconnection happens later, when deviceApi sees a mismatch.
        currentAddress = address
    }

    /**
     * функция создания интерфейса
     */
    fun initDeviceApi(){
        //следует закрыть сессию по старому адресу если таковая существует
        deviceApiManager.disconnect()
            .doInBackground()
            .printSubscribe()
        // The disconnect above is subscribed but not awaited, so these assignments run at once.
        // After them, currentAddress matches the saved address and deviceApi stops reinitialising
        // until the address changes again.
        currentAddress = SharedPreference.deviceAddress
        bluetoothProvider.deviceAddress = SharedPreference.deviceAddress
    }

    /**
     * Геттер интерфейса, при необходимости обновляет его если в рабочем приложении сменить устройство и вызвать
     * любую функцию связи с устройством то оно переподключится к новому.
     */
    val deviceApi: DeviceApiManager
        get() {
            // A changed saved address closes the old session before the manager is returned. The
            // same manager object is reused, now pointed at the new address.
            if (currentAddress != SharedPreference.deviceAddress) {
                initDeviceApi()
            }
            return deviceApiManager
        }

    /**
     * Created on first use and bound to deviceApi at that moment, so building it may also trigger
     * the address check.
     */
    internal val recordManager: Recorder by lazy { Recorder(deviceApi) }

    /**
     * Получить тип текущей активной записи
     */
    val activeRecordType: RecordType
        get() = recordManager.getActiveRecordType()

    fun setModuleInfoUpdateListener(moduleInfoUpdateListener: OnModuleInfoUpdateListener?) {
        this.moduleInfoUpdateListener = moduleInfoUpdateListener
    }

    /**
     * Null when no record is active.
     */
    val recordDataListener: ReplaySubject<List<Int>>?
        get() = recordManager.currentRecord?.dataList

    /**
     * Null on devices without Bluetooth. Every use below goes through a safe call or falls back to
     * false.
     */
    val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    fun setBackgroundMode(backgroundMode: Boolean){
        this.backgroundMode = backgroundMode
    }

    fun isBackgroundMode(): Boolean {
        val isUpdatingFirmware = firmwareUpdater?.mRunning ?: false
        // Background requires all five conditions at once: the flag is set, no record is active,
        // there is no data listener, there is no info listener, and no firmware update is running.
        val result = backgroundMode && activeRecordType == RecordType.NONE && realmTimeDataListener == null && realmTimeInfoListener == null && !isUpdatingFirmware
        if (!result)
            connectTime = System.currentTimeMillis()
        // Every non-background check refreshes connectTime, so after returning to background the
        // method keeps answering false for another 60000 ms. For example, if the last activity was
        // at t=0, it answers true only when called after t=60000.
        return result && connectTime < System.currentTimeMillis() - CONNECTION_TRY_INTERVAL //в неактивном режиме, долгое время не будет производится попыток подключения.
    }

    override fun onWork(intent: Intent?) {
        val markerTime = SharedPreference.autoRecordMarker
        // True once the auto-record marker time has been reached. Such a wake-up then forces an
        // info poll that bypasses the 10000 ms throttle.
        var updateStats = markerTime != null && System.currentTimeMillis() >= markerTime
        if (intent?.action == CHECK_SERVICE_STATE) {
            // Each alarm-driven start re-arms the next alarm before any other work is done.
            updateServiceRestoreStatus()
        }
        if (updateStats)
            updateModuleInfo(true).doInBackground().printSubscribe()
        super.onWork(intent)

    }

    private var mScanner: BluetoothLeScanner? = null

    /**
     * Receives results for the saved address only, because toScan filters by it.
     */
    private val mScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            simpleResult(result)
            super.onScanResult(callbackType, result)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            if (results != null)
                for (result in results)
                    simpleResult(result)
            super.onBatchScanResults(results)
        }

        override fun onScanFailed(errorCode: Int) {
            // A failed scan in background mode turns the adapter off. turnOnReceiver then sees
            // STATE_OFF and turns it on again.
            if(isBackgroundMode()) {
                reloadBluetooth()
            }

            super.onScanFailed(errorCode)
        }


        fun simpleResult(result: ScanResult?) {
            // Cleared on every callback, even a null one, because any result shows that scanning
            // works.
            reloadProgress = false
            if (result == null) return
            if (result.device.address != null ) {

                // Checked again even though the scan filter already restricts results to this
                // address.
                if ( result.device.address.equals(SharedPreference.deviceAddress)) {
                    val serviceData = result.scanRecord?.getServiceData(ParcelUuid.fromString("00001800-0000-1000-8000-00805f9b34fb"))
                    // Only a 6-byte payload is read: four single bytes, then a little-endian
                    // short. Bytes are signed, so values above 127 read as negative.
                    if (serviceData != null && serviceData.size == 6) {
                        var buffer: ByteBuffer = ByteBuffer.wrap(serviceData)
                        buffer.order(ByteOrder.LITTLE_ENDIAN)

                        val fmtVersion = buffer.get()
                        val nameConfigured = buffer.get()
                        val buttonsCount = buffer.get()
                        val annotationCount = buffer.get()
                        val hr = buffer.short

                        val logStr = String.format(" --- (%d button events, %d annotations, HR = %d, name configured = %d, fmt. version = %d)", buttonsCount, annotationCount, hr, nameConfigured, fmtVersion)

                        Log.v( "testLog", result?.device?.name + logStr)
                        // BeaconDate.setDate stores hr, buttonsCount and annotationCount, and
                        // updateModuleInfoFromBeacon reads them on the next loop pass.
                        BeaconDate.setDate(hr.toInt(), buttonsCount.toInt(), annotationCount.toInt())
                        // A pending button event refreshes connectTime. isBackgroundMode then
                        // answers false, so the loop stops idling and polls soon.
                        if (buttonsCount != 0.toByte())
                            connectTime = System.currentTimeMillis()
                    }
                }
            }
        }

    }

    /**
     * Uses SCAN_MODE_BALANCED and a filter on the saved address. Results arrive in mScanCallback.
     */
    private fun toScan() {
        mScanner = bluetoothAdapter?.bluetoothLeScanner
        var settings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build()
        var scanFilter = ScanFilter.Builder()
                .setDeviceAddress(SharedPreference.deviceAddress)
                .build()
        mScanner?.startScan(arrayListOf(scanFilter), settings, mScanCallback )
    }
    /**
     * Only disables the adapter. turnOnReceiver enables it again when the state reaches STATE_OFF.
     */
    fun reloadBluetooth() {
        bluetoothAdapter?.disable()
    }

    /**
     * Stops through the same scanner and callback that were used to start, then drops the scanner
     * reference.
     */
    private fun endScan(){
        mScanner?.stopScan(mScanCallback)
        mScanner = null
    }

    /**
     * Whenever the adapter turns off, it is turned back on, whether the service disabled it or
     * something else did.
     */
    private val turnOnReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if(action == BluetoothAdapter.ACTION_STATE_CHANGED){
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                if(state == BluetoothAdapter.STATE_OFF){
                    bluetoothAdapter?.enable()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Published before the loop starts so BluetoothService.service works for code started by the loop.
        instance = this
        // The scan starts before the receiver is registered and before the loop starts.
        toScan()
        val filter =  IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        registerReceiver(turnOnReceiver, filter)

        Log.i(javaClass.simpleName, "onCreate: start service")
        // Schedules the next automatic record time as soon as the service starts.
        AutoRecordManager.updateNextRecordTime(this)

        // Disposes any loop left from an earlier start so that two loops never run.
        loopDisposable?.dispose()
        // Each pass runs loop() on the single scheduler and then waits 1000/25 = 40 ms.
        // onErrorComplete turns a failed pass into a completed one, so the repeat keeps going.
        loopDisposable = Completable.defer {
            return@defer Completable.complete()
                    .observeOn(Schedulers.single())
                    .andThen(loop())
                    .delay(1000 / 25, TimeUnit.MILLISECONDS)
        }
                .onErrorComplete()
                .repeatUntil({
                    // The loop repeats until loopDisposable has been disposed, which onDestroy and
                    // a new onCreate both do.
                    return@repeatUntil loopDisposable?.isDisposed == true
                })
                .subscribeOn(Schedulers.io())
                .printSubscribe()
    }

    override fun onDestroy() {
        // The loop stops first, so no pass starts while the receiver and scan are being torn down.
        loopDisposable?.dispose()
        // Clears the instance only if it still points to this object, so a newer instance is never
        // cleared.
        if (instance === this) instance = null
        unregisterReceiver(turnOnReceiver)
        endScan()
        super.onDestroy()
    }
    /**
     * An exception while restarting the scan clears reloadProgress, so a reload can be tried again
     * at once.
     */
    internal fun reloadScan(){
        try {
            endScan()
            toScan()
        } catch (e: Exception){
            reloadProgress = false
        }
    }
    private fun loop(): Completable {
        // There are three cases. A running firmware update or a missing saved address only waits 5
        // s. With no SYMPTOM, AUTO or MONITORING record, the pass is real-time or beacon/poll. Any
        // of those three records leaves a plain poll.
        return (if (firmwareUpdater?.mRunning == true || SharedPreference.deviceAddress == null) {
                Completable.complete().delay(5, TimeUnit.SECONDS)
            } else if (activeRecordType != RecordType.SYMPTOM && activeRecordType != RecordType.AUTO && activeRecordType != RecordType.MONITORING) {
                // The real-time path runs regardless of background mode, and finishing it
                // refreshes connectTime.
                if (realmTimeDataListener != null || realmTimeInfoListener != null) {
                    // With a real-time listener the pass refreshes info first, then streams ECG
                    // data, then heart rate while an info listener exists.
                    updateModuleInfo(false).andThen(Completable.defer(RealTimeLoopCall(this)))
                            .doOnComplete { connectTime = System.currentTimeMillis() }
                } else {
                    if (haveBeaconInfo) {
                        // With fresh advertisement data, a device query happens only if something
                        // is pending. breakDelay gets !isBackgroundMode() as its predicate.
                        updateModuleInfoFromBeacon().breakDelay(5, {!isBackgroundMode()})
                    }else updateModuleInfo(false).breakDelay(5, {!isBackgroundMode()})
                }
        }else{
            // During SYMPTOM, AUTO or MONITORING records, only throttled info polls run.
            updateModuleInfo(false).breakDelay(5, {!isBackgroundMode()})
        })
            .doOnError { it.printStackTrace() }
        .onErrorComplete()
        .observeOn(Schedulers.io())
        .flatMap { Completable.complete() }
    }

    private fun updateModuleInfoFromBeacon(): Completable {
        // These values are read when the Completable is built, so the reported state reflects the
        // advertisement as it was at that moment.
        val attachedInfo = BeaconDate.isHaveActualityInfo
        // Here a non-zero heart rate is the lead-attached value. For example, hr=0 reports the
        // lead as not attached and records a no-contact mark.
        val selectedLead = attachedInfo && BeaconDate.hr != 0
        val charge = BeaconDate.batteryCharge
        val haveAnnotation = BeaconDate.haveAnnotation
        val haveButtonPress = BeaconDate.buttonEventCount != 0
        // The poll is deferred. The condition given to doIf is that the auto timer is due, an
        // annotation is pending, or a button was pressed. Afterwards the beacon values are
        // reported with fromBeacon=true.
        return Completable.defer { updateModuleInfo(false) }.doIf({checkAutoTimer() || haveAnnotation || haveButtonPress}).doOnComplete {
            onModuleInfoUpdate(attachedInfo, charge, selectedLead, true)
        }
    }

    private fun checkAutoTimer(): Boolean{
        // True only when no record is active, auto mode is on, a marker exists, and that marker is
        // already in the past.
        return recordManager.getActiveRecordType() == RecordType.NONE && SharedPreference.autoRecordEnable && SharedPreference.autoRecordMarker != null && SharedPreference.autoRecordMarker!! < System.currentTimeMillis()
    }

    /**
     * Запрос очереди с записями по симптому
     */
    private fun processRecordQueue() {
        // Does nothing if the queue is empty, or if a record is already active.
        if (!ButtonEventsQueueManager.hasRecordsInQueue())
            return
        if (recordManager.getActiveRecordType() == RecordType.NONE) {
            // Presses are stored in seconds. The record starts 60 s before the press, so a press
            // at 1,000,000 s gives a start of 999,940,000 ms. A missing press reads as 0, which
            // gives -60000 ms.
            val nextTime: Long = (ButtonEventsQueueManager.getNextPress() ?: 0).toLong() * 1000L
            val startTime: Long = nextTime - 60 * 1000
            SharedPreference.setSymptomRecordTimeStamp(startTime)
            // The notification with id 71 stays up while the symptom record runs and is cancelled
            // in both outcomes.
            NotificationHelper.setActiveNotification(this, getString(R.string.Idet_snjatie_pokazateley_po_simptomu), 71, null, false, null, false, false, false, false, false)
            recordManager.startRecord(RecordType.SYMPTOM, startTime)
                    .doFinally {
                        recordProgressListenerDisposable?.dispose()
                    }
                    .doInBackground()
                    .subscribe({
                        NotificationHelper.cancel(this, 71)
                        SharedPreference.setSymptomRecordTimeStamp(0)
                        // The queue entry is removed by the start time converted to seconds, and
                        // the next press is removed as well.
                        ButtonEventsQueueManager.remove((startTime / 1000L).toInt())
                        ButtonEventsQueueManager.removeNext()
                        SyncService.startSynchronization(this)
                        val intent = Intent(BROADCAST_ACTION_MANUAL_RECORD)
                                .putExtra(BROADCAST_ACTION_MANUAL_RECORD_STATUS, BROADCAST_RECORD_COMPLETED)
                        sendBroadcast(intent)
                    }, { t ->
                        NotificationHelper.cancel(this, 71)
                        // A ProtocolError leaves the press queued, so the next successful poll
                        // tries it again. Any other error drops the press.
                        if (t !is ProtocolError)
                            ButtonEventsQueueManager.removeNext()

                        val intent = Intent(BROADCAST_ACTION_MANUAL_RECORD)
                                .putExtra(BROADCAST_ACTION_MANUAL_RECORD_STATUS, BROADCAST_RECORD_FAILED)
                        val errorMessage: Int
                        // RecordIsNotExist, RecordIsNotFound and TimeSynchronizeError share
                        // record_error_3. Unknown errors fall back to record_error_1.
                        if (t is RecordError.RecordIsNotExist || t is RecordError.RecordIsNotFound)
                            errorMessage = R.string.record_error_3
                        else if (t is RecordError.LeadIsNotAttached)
                            errorMessage = R.string.record_error_4
                        else if (t is RecordError.TimeSynchronizeError)
                            errorMessage = R.string.record_error_3
                        else if (t is Recorder.RecordCanceled)
                            errorMessage = R.string.record_error_6
                        else errorMessage = R.string.record_error_1


                        intent.putExtra(BROADCAST_ACTION_MANUAL_RECORD_ERROR, errorMessage)
                        sendBroadcast(intent)
                    })
        }
    }

    /**
     * Отметки отсутствия контакта с телом: отрицательное значение — начало отсутствия, положительное — последняя отметка.
     */
    private fun saveNoAttachedToBodyTime(attachedToBody: Boolean){
        val now = System.currentTimeMillis()
        val array = SharedPreference.notAttachmentToBodyArray
        val lastData = array.lastOrNull()
        // A mark counts as recent if its absolute value is within 2 minutes of now.
        val lastAbsentSaved = (lastData != null && abs(lastData) + 2 * 60 * 1000L >= now)
        val absentTimeSaved = (lastData != null && lastData < 0)


        // For a detached lead there are four cases. A stale start is restarted at -now. A stale
        // end, or an empty list, appends -now. A recent start appends +now. A recent end is
        // replaced by +now. For example, [-1,000,000] at now=1,050,000 becomes [-1,000,000,
        // 1,050,000], and a call at 1,100,000 then gives [-1,000,000, 1,100,000].
        if (!attachedToBody) {
            if (!lastAbsentSaved && absentTimeSaved)
                array[array.size - 1] = -now
            else if (!lastAbsentSaved && !absentTimeSaved)
                //нет недавних отметок - записать время начала нового отсутствия контакта
                array.add(-now)
            else if (lastAbsentSaved && absentTimeSaved)
                array.add(now)
            else if (lastAbsentSaved && !absentTimeSaved)
                array[array.size - 1] = now
        } else if (absentTimeSaved)
            // When the lead is attached, a start mark with no end mark after it is dropped.
            array.removeAt(array.size - 1)

        // The list is written back after every call, even when nothing changed.
        SharedPreference.notAttachmentToBodyArray = array
    }

    fun onModuleInfoUpdate(isDeviceConnected: Boolean, charge: Int? = null, isLeadAttached: Boolean? = null, fromBeacon: Boolean = false) {
        // Every known charge is stored in BeaconDate, whatever its source.
        if (charge != null)
            BeaconDate.batteryCharge = charge
        if (isLeadAttached != null) {
            saveNoAttachedToBodyTime(isLeadAttached)
        }

        Log.d(javaClass.simpleName, "onModuleInfoUpdate: moduleInfoUpdateListener = $moduleInfoUpdateListener")
        // Beacon-sourced updates stay inside the service and are not passed to the UI listener.
        if (!fromBeacon)
            moduleInfoUpdateListener?.onModuleInfoUpdate(isDeviceConnected, charge, isLeadAttached, recordManager.getActiveRecordType())

        // Notification id 69 shows one of four states: auto mode on, no body contact, no
        // connection to the device, or Bluetooth disabled. When the device is connected but the
        // charge is unknown, nothing is posted.
        if (SharedPreference.autoRecordEnable) {
            if (isBLEEnabled) {
                if (isDeviceConnected) {
                    if (charge != null) {
                        if (isLeadAttached == true) {
                            val format = SimpleDateFormat("HH:mm", Locale.US)
                            // Without a marker, epoch 0 is formatted as HH:mm.
                            val markerTime: Long = (SharedPreference.autoRecordMarker ?: 0L)
                            val date = Date(markerTime)
                            val timeFormatted: String = format.format(date)

                            var titleString: String = getString(R.string.Avtorezhim_vkljuchen)


                            var descriptionString = getString(R.string.device_state_notification)
                            // The device_state_notification string receives the formatted marker
                            // time and the charge, in that order.
                            descriptionString = String.format(descriptionString, timeFormatted, charge)


                            val pendingIntent: PendingIntent = PendingIntent.getActivity(this, 0,
                                    Intent(this, MainActivity::class.java).apply {
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    },
                                    0)
                            NotificationHelper.removeFromCanceledList(69)
                            NotificationHelper.setActiveNotification(this, descriptionString, 69, pendingIntent, false, titleString, false, false, true, false, false)
                        } else {
                            // Returning early skips the no-contact notification if one was posted
                            // within the last 60000 ms. Otherwise the stamp is refreshed and the
                            // notification is posted.
                            if (lastNoConnectToBodyNotification > System.currentTimeMillis() - 60000)
                                return
                            else
                                lastNoConnectToBodyNotification = System.currentTimeMillis()
                            val pendingIntent: PendingIntent =
                                    PendingIntent.getActivity(this, 0,
                                            Intent(this, MainActivity::class.java).apply {
                                                action = "lost_connection"
                                                putExtra("charge", charge)
                                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            },
                                            0)
                            val descriptionString = getString(R.string.Net_kontakta_s_telom)

                            NotificationHelper.setActiveNotification(this, descriptionString, 69, pendingIntent, false, getString(R.string.Avtorezhim_ne_rabotaet), true, false, false, false, true)
                        }
                    }
                } else {
                    val pendingIntent: PendingIntent = PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java).apply {
                        action = "lost_connection"
                        putExtra("charge", charge)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }, 0)

                    //Добавление в уведомление информации о подключении к устройству
                    val descriptionString = getString(R.string.Net_soedinenija_s_priborom)
                    NotificationHelper.setActiveNotification(this, descriptionString, 69, pendingIntent, false, getString(R.string.Avtorezhim_ne_rabotaet), true, false, false, false, false)
                }
            } else if (SharedPreference.autoRecordEnable) {
                // When Bluetooth is off, tapping the notification opens the system Bluetooth
                // settings.
                val pendingIntent: PendingIntent =
                PendingIntent.getActivity(this, 0, Intent().apply {
                    action = Settings.ACTION_BLUETOOTH_SETTINGS
                }, 0)
                val descriptionString: String = getString(R.string.Vkljuchite_Bluetooth)

                NotificationHelper.setActiveNotification(this, descriptionString, 69, pendingIntent, false, getString(R.string.Avtorezhim_ne_rabotaet), true, false, false, false, false)
            }
        }
    }

    fun updateModuleInfo(forceUpdate: Boolean = false): Completable {
        // Nothing is queried while no address has been set.
        if (currentAddress == "")
            return Completable.complete()
        val time = System.currentTimeMillis()

        // A poll runs when more than 10000 ms have passed and no poll is in progress, or when
        // forceUpdate is true. For example, with the last poll at t=0, a call at 8000 completes
        // without a query and a call at 10001 queries. Both stamps are set when the Completable is
        // built.
        val update = if (((time - mLastModuleInfoTime > MODULE_INFO_INTERVAL && !updateProgress)|| forceUpdate )) {
                updateProgress = true
                mLastModuleInfoTime = time
                Completable.complete()
                    .observeOn(Schedulers.single())
                    .flatMapSingle { deviceApi.getInfo() }
                    .doOnSuccess { mCurrentModuleInfo = it
                        // Firmware version and selected lead are saved from every successful info
                        // response.
                        SharedPreference.moduleFirmwareVersion = mCurrentModuleInfo!!.firmwareVersion
                        SharedPreference.selectedLead = mCurrentModuleInfo!!.ecgLeadInfo.selectedLeadsList?.get(0)
                    }
                    .flatMapCompletable {setTime()}
                    .flatMap{
                        // The name from GATT is sent to the device only when it differs from the
                        // saved name, and it is saved after the device accepts it.
                        val deviceName = bluetoothProvider.nameFromGatt
                        val currentName = SharedPreference.deviceName
                        deviceApi.setName(deviceName ?: "").doOnComplete {
                            SharedPreference.deviceName = deviceName
                        }.doIf({ currentName != deviceName })
                    }
                    .andThen(deviceApi.setVibroInterval(SharedPreference.vibronotificationInterval))
                    .andThen(Completable.defer { checkButtonPress(mCurrentModuleInfo?.storageSummary?.buttonPressCount) })
                    .observeOn(Schedulers.single())
                    .andThen(checkAnnotation())
                    .doOnCompleteSync {
                        // These run in order once the chain completes: battery check, monitoring
                        // download, auto record, then the symptom queue. Each of the last three
                        // checks for an idle recorder first.
                        checkBatteryCharge()
                        downloadAnnotation()
                        checkAutoRecordState()
                        processRecordQueue()
                    }
                    .doOnComplete {
                        // The lead counts as attached if at least one lead is reported. A
                        // successful poll clears needPairing, and a ProtocolError that needs
                        // pairing sets it.
                        val isLeadAttached = (mCurrentModuleInfo?.ecgLeadInfo?.attachedLeadsCount ?: 0) > 0
                        val charge = mCurrentModuleInfo?.batteryCharge?.toInt()
                        needPairing = false
                        onModuleInfoUpdate(isConnected, charge, isLeadAttached)

                    }.doOnError {throwable ->
                        if(throwable is ProtocolError) if (throwable.needPairing) needPairing = true
                    }
        } else Completable.complete()

        // An EmptyAddressException is ignored silently. Other errors in the foreground clear the
        // info and report the device as disconnected.
        return update.doOnError{
            if (it is EmptyAddressException)
                return@doOnError
            it.printStackTrace()
            if (!isBackgroundMode()) {
                mCurrentModuleInfo = null
                onModuleInfoUpdate(false)
            }
        }.doFinally {
            // Runs on completion, error or disposal of whichever branch was chosen.
            updateProgress = false
        }
    }

    private fun checkBatteryCharge() {
        val charge = mCurrentModuleInfo?.batteryCharge?.toInt()
        // Alerts only when low-battery alerts are enabled and a charge is known.
        if (charge != null && SharedPreference.isOnLowBatteryLevel)
            // The thresholds form a hysteresis. At 15 or below one notification is posted, and no
            // other is posted until the charge reaches 16 and resets the flag.
            if (!SharedPreference.hasLowBatteryNotification && charge <= 15) {
                SharedPreference.hasLowBatteryNotification = true

                val pendingIntent: PendingIntent =
                        PendingIntent.getActivity(this, 0,
                                Intent(this, MainActivity::class.java).apply {
                                    action = "battery_dialog"
                                    putExtra("charge", charge)
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                },
                                0)

                val titleString = getString(R.string.low_battery_charge_title)
                var descriptionString = getString(R.string.low_battery_charge)
                descriptionString = String.format(descriptionString, charge)

                NotificationHelper.addNotification(this, descriptionString, pendingIntent, 0, titleString, true)
            } else if (SharedPreference.hasLowBatteryNotification && charge >= 16) {
                SharedPreference.hasLowBatteryNotification = false
            }
    }

    private fun setTime(): Completable {
        val time: Int = (System.currentTimeMillis() / 1000).toInt()
        // Device time minus phone time, in seconds. A missing systemTime counts as 0, which gives
        // a large difference.
        val difference: Int = (mCurrentModuleInfo?.systemTime?.seconds ?: 0) - time
        // The condition given to doIf is a difference of more than 1 s. For example, a device at
        // 1000 and a phone at 1003 give -3, so the time is set.
        return deviceApi.setTime(time).doIf({abs(difference) > 1})
    }

    /**
     * Запрос аннотаций с устройства
     */
    private fun checkAnnotation(): Completable {
        // Fetches at most every 30000 ms, only with monitoring enabled and no active record. abs
        // also covers a clock that moved backward. The stamp is set when the Completable is built.
        return if (abs(lastUpdateAnnotationTime - System.currentTimeMillis()) >= ANNOTATON_INTERVAL && SharedPreference.monitoringEnable == true && recordManager.getActiveRecordType() == RecordType.NONE) {
            lastUpdateAnnotationTime = System.currentTimeMillis()

            deviceApi.getAnnotations().flatMapCompletable {
                val list = it.annotationsList
                if (list.toTypedArray().isNotEmpty()) {
                    // Annotations are stored locally before they are deleted from the device. An
                    // empty list leaves the device untouched.
                    AnnotationManager.addAnnotations(list.toTypedArray())
                    deviceApi.deleteAnnotations()
                } else Completable.complete()
            }
        } else Completable.complete()
    }

    /**
     * Загрузка записи по последней ожидающей аннотации
     */
    private fun downloadAnnotation() {
        if (SharedPreference.monitoringEnable != true)
            return
        if (recordManager.getActiveRecordType() == RecordType.NONE) {
            val anotList: List<RealmWarningEvent> = AnnotationManager.getAwaitAnnotation()
            // Takes the last awaiting event with an even type.
            val event = anotList.findLast {
                it.type!! % 2 == 0
            }
            if (event != null) {
                val time = event.time!!
                val period = event.period!!
                val type = event.type!!

                if (recordManager.getActiveRecordType() != RecordType.NONE) {
                    return
                }
                // The monitoring record uses the event's time, period and type.
                recordManager.startRecord(RecordType.MONITORING, time, period, type)
                        .doFinally {
                            recordProgressListenerDisposable?.dispose()
                        }
                        .observeOn(Schedulers.single())
                        .doOnSuccess {
                            // On success the event leaves the queue. A ProtocolError other than
                            // 405 also removes it. Any other error leaves the event queued.
                            RealmManager.deleteEvent(event)
                        }
                        .doOnError {
                            if (it is ProtocolError) {
                                //ошибка 405 возникает при расхождении часов, такая аннотация остаётся в очереди
                                if (it.getError() != 405) {
                                    RealmManager.deleteEvent(event)
                                }
                            }
                        }.doInBackground().subscribe({
                            // Synchronisation starts after each successful download.
                            SyncService.startSynchronization(this)
                        }, {
                            it.printStackTrace()
                        })
            }
        }
    }

    private fun checkButtonPress(count: Int?): Completable {
        // Queues the button-press timestamps in seconds, then deletes them from the device. The
        // condition given to doIf is a positive count from the last info response.
        return deviceApi.getButtonEvents().flatMapCompletable {
            val list = it.buttonEventsList
            if (list.toTypedArray().isNotEmpty()) {
                ButtonEventsQueueManager.addTimestamps(list.map { it.seconds }.toTypedArray())
                deviceApi.deleteButtonEvents()
            } else Completable.complete()
        }.doIf({count != null && count > 0})
    }

    private fun checkAutoRecordState() {
        if (SharedPreference.autoRecordEnable) {
            val markerTime = SharedPreference.autoRecordMarker
            // An auto record starts once the marker has passed and nothing else is recording.
            if (markerTime != null && System.currentTimeMillis() > markerTime && activeRecordType == RecordType.NONE) {
                // A record starting 5 or more minutes late sends a broadcast with the
                // BROADCAST_ACTION_APP_STOPPED action.
                if (System.currentTimeMillis() - markerTime >= 5 * 60 * 1000) {
                    sendBroadcast(Intent(this@BluetoothService.javaClass.simpleName).setAction(BluetoothService.BROADCAST_ACTION_APP_STOPPED))
                }
                // The subscription is made on a new thread. The next record time is rescheduled
                // whether the record succeeds or fails.
                Thread {
                    recordManager.startRecord(RecordType.AUTO, markerTime)
                            .doFinally {
                                recordProgressListenerDisposable?.dispose()
                            }
                            .doInBackground()
                            .subscribe({
                                AutoRecordManager.updateNextRecordTime(this)
                                SyncService.startSynchronization(this)
                            }, {
                                it.printStackTrace()
                                AutoRecordManager.updateNextRecordTime(this)
                            })
                }.start()
            }
        }

    }

    internal fun getNecessaryIntent(messageId: Int): PendingIntent {
        // StartActivity is the fallback for any message id not listed below, and it uses
        // FLAG_UPDATE_CURRENT.
        val intent = PendingIntent.getActivity(this, 0, Intent(this, StartActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT)
        return when (messageId) {
            // Connection-type errors open MainActivity with the lost_connection action.
            R.string.auto_record_error_1, R.string.auto_record_error_7 -> {
                PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java).apply {
                    action = "lost_connection"
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }, 0)
            }
            R.string.auto_record_error_2, R.string.auto_record_error_3, R.string.auto_record_error_4, R.string.auto_record_error_5, R.string.auto_record_error_6, R.string.auto_record_error_9 -> {
                // Other record errors open MainActivity while the app is open, and
                // ObservingRequestActivity otherwise.
                if (SharedPreference.isAppOpen)
                    PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java)
                            .apply { action = "auto_recors_eror" }, 0)
                else PendingIntent.getActivity(this, 0,
                        Intent(this, ObservingRequestActivity::class.java),
                        0)
            }
            R.string.auto_record_error_10 ->
                PendingIntent.getActivity(this, 0, Intent()
                        .apply { action = Settings.ACTION_BLUETOOTH_SETTINGS },
                        0)
            else -> intent
        }
    }
    // #region realtime funcs
    internal val realTimeInfo: Completable
        get() {
            // Throttled to one query per 200 ms. For example, a call 150 ms after the last query
            // completes at once.
            val querryInterval = System.currentTimeMillis() - realmTimeInfoTime < REALTIME_INTERVAL
            return if(querryInterval)
                return Completable.complete()
            else {
                realmTimeInfoTime = System.currentTimeMillis()
                deviceApi.getInfo()
                        .map { it.heartRate }
                        .doOnError {
                            // Errors other than a timeout notify the info listener through
                            // changeMethod and then detach it.
                            if (it !is RequestTimeoutException) {
                                changeGetRealTimeInfo()
                            }

                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess { value ->
                            realmTimeInfoListener?.onData(value)
                        }
                        .observeOn(Schedulers.io())
                        .ignoreElement()
                        .timeout(500, TimeUnit.MILLISECONDS)
                        .onErrorComplete()
            }
        }

    private fun changeGetRealTimeInfo() {
        // The listener hears changeMethod before it is dropped. The setter then also resets
        // realmTimeInfoTime.
        realmTimeInfoListener?.changeMethod()
        realmTimeInfoListener = null
    }
    internal val realTimeValues: Completable get() {
        // A zero stamp always lets the query run, so the first call after start is never
        // throttled.
        val querryInterval = mLastMonitoringTime != 0L && (System.currentTimeMillis() - mLastMonitoringTime < REALTIME_INTERVAL)
        return if(querryInterval)
            return Completable.complete()
        else {
            mLastMonitoringTime = System.currentTimeMillis()
            // Stream data is mapped by RealTimeEcgMapper and handed to the data listener on the
            // main thread, with a 500 ms limit and errors completed.
            deviceApi.getEcgStreamData()
                    .map(RealTimeEcgMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapCompletable {
                        realmTimeDataListener?.onData(it)
                        Completable.complete()
                    }.observeOn(Schedulers.io())
                    .timeout(500, TimeUnit.MILLISECONDS)
                    .onErrorComplete()
        }
    }
    // #endregion

    fun startManualRecord(): Disposable {
        // The MANUAL record starts now. Both outcomes detach the progress, info and data listeners
        // and send the manual-record broadcast. Error mapping matches processRecordQueue, except
        // that TimeSynchronizeError falls back to record_error_1.
        return recordManager.startRecord(RecordType.MANUAL, System.currentTimeMillis())
                .doFinally {
                    recordProgressListenerDisposable?.dispose()
                }
                .doInBackground()
                .subscribe({
                    setRecordProgressListener(null)
                    moduleInfoUpdateListener = null
                    realmTimeDataListener = null

                    val intent = Intent(BROADCAST_ACTION_MANUAL_RECORD)
                            .putExtra(BROADCAST_ACTION_MANUAL_RECORD_STATUS, BROADCAST_RECORD_COMPLETED)
                    sendBroadcast(intent)
                }, { t ->
                    val msg = when (t) {
                        is RecordError.RecordIsNotExist,
                        is RecordError.RecordIsNotFound -> R.string.record_error_3
                        is RecordError.LeadIsNotAttached -> R.string.record_error_4
                        is Recorder.RecordCanceled -> R.string.record_error_6
                        else-> R.string.record_error_1
                    }
                    setRecordProgressListener(null)
                    moduleInfoUpdateListener = null
                    realmTimeDataListener = null

                    val intent = Intent(BROADCAST_ACTION_MANUAL_RECORD)
                            .putExtra(BROADCAST_ACTION_MANUAL_RECORD_STATUS, BROADCAST_RECORD_FAILED)
                            .putExtra(BROADCAST_ACTION_MANUAL_RECORD_ERROR, msg)
                    sendBroadcast(intent)
                })
    }

    /**
     * Выборка прошлых записей и загрузка их
     */
    fun initDownloadAutoLateRecords(lateRecordsMap: ArrayList<Long>) {
        // Resets all counters before a new batch. The notification starts at 0 of the list size,
        // and the progress flag stays true until the batch ends.
        lateProgress = 0
        succesRecord = 0
        notHaveRecord = 0
        errors = 0
        this.lateRecordsMap = lateRecordsMap
        // The interval is stored in minutes. For example, 15 gives a step of 900000 ms.
        lateRecordSteep = SharedPreference.autoRecordInterval.toLong() * 60 * 1000
        AutoLateRecordManager.cancelNotification(this)
        AutoLateRecordManager.startNotification(this, 0, lateRecordsMap.size, false)
        AutoLateRecordManager.progress = true
        startDownloadAutoLateRecords()


    }

    private fun startDownloadAutoLateRecords() {
        // Records are fetched one at a time. Each callback advances lateProgress and calls this
        // method again, and an empty list finishes at once.
        if (lateProgress + 1 <= lateRecordsMap.size) {
            recordManager.startRecord(RecordType.AUTO, lateRecordsMap[lateProgress])
                    .doFinally {
                        recordProgressListenerDisposable?.dispose()
                    }
                    .doInBackground()
                    .subscribe({
                        // Progress is recorded as the slot time plus one interval. Example: a slot
                        // at 1,000,000 ms with a 10 min interval gives 1,600,000 ms.
                        AutoLateRecordManager.refreshRecords(lateRecordsMap[lateProgress] + lateRecordSteep)
                        AutoLateRecordManager.startNotification(this, lateProgress + 1, lateRecordsMap.size, false)
                        AutoLateRecordManager.refreshRecords(lateRecordsMap[lateProgress] + lateRecordSteep)
                        SyncService.startSynchronization(this)
                        succesRecord++
                        lateProgress++
                        startDownloadAutoLateRecords()
                    }, { t ->
                        var failNoRecord: Boolean = false
                        // A missing or cancelled record counts as notHaveRecord and still advances
                        // the refresh time. Other errors count as errors and flag the
                        // notification.
                        failNoRecord = t is RecordError.RecordIsNotExist ||
                                t is RecordError.RecordIsNotFound || t is Recorder.RecordCanceled

                        if (failNoRecord) {
                            AutoLateRecordManager.refreshRecords(lateRecordsMap[lateProgress] + lateRecordSteep)
                            notHaveRecord++
                        } else errors++
                        AutoLateRecordManager.startNotification(this, lateProgress + 1, lateRecordsMap.size, !failNoRecord)
                        lateProgress++

                        startDownloadAutoLateRecords()
                    })
        } else {
            // Clears the progress flag and reports the three counters once the list is exhausted.
            AutoLateRecordManager.progress = false
            AutoLateRecordManager.completeMessage(this, succesRecord, notHaveRecord, errors)
        }

    }

    fun isLeadAttached(lead: Lead): Boolean {
        // False when no info has been received.
        return mCurrentModuleInfo?.ecgLeadInfo?.attachedLeadsList?.contains(lead) ?: false
    }

    fun setRecordProgressListener(listener: Recorder.OnRecordProgressUpdateListener?) {
        // The old subscription is always dropped. Passing null only clears it.
        recordProgressListenerDisposable?.dispose()
        if(listener != null)
        // Progress is delivered on the main thread. When the stream ends, doFinally detaches the
        // listener again. The disposable is null if no record is active.
        recordProgressListenerDisposable = recordManager.currentRecord?.progress
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                    setRecordProgressListener(null)
                }
                ?.subscribe({
                    listener.onRecordProgressUpdate(recordManager.getActiveRecordType(), it)
                }, {it.printStackTrace()})
    }

    fun disconnect(): Completable {
        return deviceApi.disconnect()
    }

    val isConnected: Boolean
        get() = mCurrentModuleInfo != null

    val isBLEEnabled: Boolean
        get() = bluetoothAdapter?.isEnabled ?: false

    fun setEcgComment(comment: String) {
        recordManager.setRecordComment(comment)
    }

    val recordStartTime: Long
        get() = recordManager.startTime

    fun cancelRecordState() {
        recordManager.stopRecord()
    }

    fun currentRecordPercentageProgress(): Float? {
        return recordManager.currentRecord?.currentProgress
    }

    fun startFirmwareUpdate(firmwareUrl: String, updateListener: FirmwareUpdateTask.UpdateListener) {
        // The previous address and name are saved before the update runs, and loop() idles while
        // it is running.
        firmwareUpdater = FirmwareUpdateTask(deviceApi, updateListener)
        SharedPreference.setPreviousDeviseAddress(SharedPreference.deviceAddress)
        SharedPreference.setPreviousDeviseName(SharedPreference.deviceName)
        firmwareUpdater?.execute(firmwareUrl)
    }

    val deviceState: Single<DeviceStates>
        get() = deviceApi.getInfo().map { result ->
            SharedPreference.selectedLead = result.ecgLeadInfo.selectedLeadsList?.get(0)
            // On success the status text comes from isConnected, not from this response. The lead
            // check falls back to Lead.II.
            DeviceStates(Date(), if(isConnected)"device_connected" else "device_disconnected",  result.firmwareVersion, result.batteryCharge.toString(), SharedPreference.deviceAddress.toString(),SharedPreference.deviceName.toString(),isLeadAttached(SharedPreference.selectedLead ?: Lead.II))
        }.onErrorResumeNext { _: Throwable ->
            Single.just(DeviceStates(Date(), "device_disconnected", "", "", SharedPreference.deviceAddress ?: "", SharedPreference.deviceName ?: "", false))
        }

    private fun updateServiceRestoreStatus() {
        Log.i(javaClass.simpleName, "updateServiceRestoreStatus: check")
        val alarmManager: AlarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent(this, BluetoothService::class.java)
        intent.action = CHECK_SERVICE_STATE

        // Request code 431 with FLAG_CANCEL_CURRENT replaces any pending alarm, so only one is
        // armed at a time.
        val pendingIntent = PendingIntent.getService(this, 431, intent, PendingIntent.FLAG_CANCEL_CURRENT)

        // Fires 20 × 60 × 1000 = 1,200,000 ms from now and can wake the device. onWork re-arms it
        // each time it fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 20 * 60 * 1000, pendingIntent)
    }

    fun disableVibroNotify(): Completable {
        // Clearing the flag keeps isBackgroundMode false. An interval of 0 is sent, and
        // setVibroInterval later restores the saved interval.
        backgroundMode = false
        return deviceApi.setVibroInterval(0L)
    }

    fun setVibroInterval(): Disposable {
        return deviceApi.setVibroInterval(SharedPreference.vibronotificationInterval).printSubscribe()
    }

    fun startScan(): Single<List<FoundedDevice>>{
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A separate 4-second scan, independent of the filtered background scan.
        return BluetoothScanner().scan(4, TimeUnit.SECONDS, manager)
    }

    /**
     * Called on the main thread with mapped ECG stream values.
     */
    interface RealTimeDataListener {
        fun onData(data: ArrayList<Float>)
    }

    /**
     * changeMethod is called right before the service drops this listener after a non-timeout
     * error.
     */
    interface RealTimeInfoListener {
        fun changeMethod()

        fun onData(value: Int)
    }

    /**
     * Called only for poll results, not for beacon-driven updates.
     */
    interface OnModuleInfoUpdateListener {
        fun onModuleInfoUpdate(isDeviceConnected: Boolean, charge: Int?, isLeadAttached: Boolean?, recordType: RecordType)
    }

}
