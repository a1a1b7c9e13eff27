/*
 * Runs the main screen's Bluetooth module flow: the connection tutorial, scanning for modules and
 * choosing one, connecting, and switching between the real-time ECG, online ECG and manual record
 * screens. Most button clicks pass through showAfterModuleConnect into doAfterModuleConnect. That
 * method checks the module's state and shows a pairing, lead-error or connection-lost screen whose
 * retry calls it again, or else runs the pending action. Two broadcast receivers, registered in
 * onFirstViewAttach and removed in onDestroy, chain a finished manual record into synchronization
 * through the isWaitForSyncEnd flag. The device name, the device address and the first-attach flag
 * live in SharedPreference, so they outlast the presenter.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.Manifest.permission
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.annotation.StringRes
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlin.Pair

import ru.garnorel.p1.rpc.ecg.Lead
import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.presentation.view.MainActivityBluetoothView
import ru.garrera.cardio_m.protocol.doIf
import ru.garrera.cardio_m.protocol.doInBackground
import ru.garrera.cardio_m.protocol.printSubscribe
import ru.garrera.cardio_m.record.ButtonEventsQueueManager
import ru.garrera.cardio_m.record.recorder.Recorder
import ru.garrera.cardio_m.service.BluetoothService
import ru.garrera.cardio_m.service.SyncService
import ru.garrera.cardio_m.ui.dialog.CancelAutoRecordStateDialog
import ru.garrera.cardio_m.ui.dialog.CancelSymptomRecordStateDialog
import ru.garrera.cardio_m.ui.fragment.BaseFragment
import ru.garrera.cardio_m.ui.fragment.EcgRealTimeFragment
import ru.garrera.cardio_m.ui.fragment.EcgRecordFragment
import ru.garrera.cardio_m.ui.fragment.HealthAtlasFragment
import ru.garrera.cardio_m.ui.fragment.ModuleAttachErrorFragment
import ru.garrera.cardio_m.ui.fragment.ModuleAttachToBodyInstruction
import ru.garrera.cardio_m.ui.fragment.ModuleConnectionLostFragment
import ru.garrera.cardio_m.ui.fragment.ModuleConnectionTutorialFragment
import ru.garrera.cardio_m.ui.fragment.ModuleNotFoundFragment
import ru.garrera.cardio_m.ui.fragment.ModulePairingInstruction
import ru.garrera.cardio_m.ui.fragment.ModuleSelectionFragment
import ru.garrera.cardio_m.ui.fragment.MonitoringManualFragment
import ru.garrera.cardio_m.ui.fragment.OnlineEcgFragment
import ru.garrera.cardio_m.ui.fragment.ProgressFragment
import ru.garrera.cardio_m.ui.fragment.requireView
import ru.garrera.cardio_m.ui.view.CenteredIconButton
import ru.garrera.cardio_m.ui.view.ScreenPager
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.isGpsEnable
import ru.garrera.ecg.api.model.FoundedDevice
import ru.garrera.ecg.recorder.recording.RecordType
import ru.garrera.ritmer.R

/**
 * Implements the callback interfaces of many fragments so that each screen reports its clicks
 * here; service, app and compositeSubscription are inherited from ModulePresenter, and every call
 * through service is skipped while it is null.
 */
class MainActivityBluetoothPresenter : ModulePresenter<MainActivityBluetoothView>(),
        EcgRealTimeFragment.InteractionListener,
        EcgRecordFragment.InteractionListener,
        HealthAtlasFragment.BluetoothPresenterInteractionListener,
        ModuleAttachToBodyInstruction.InteractionListener,
        ModuleConnectionLostFragment.InteractionListener,
        ModuleConnectionTutorialFragment.InteractionListener,
        ModuleNotFoundFragment.InteractionListener,
        ModuleSelectionFragment.InteractionListener,
        MonitoringManualFragment.InteractionListener,
        OnlineEcgFragment.InteractionListener{

    /**
     * Each fragment is created once and reused every time it is shown, so values set on it (retry
     * callbacks, parentId, device lists) stay in place until the next call overwrites them.
     */
    private val progressFragment = ProgressFragment()
    private val tutorialFragment = ModuleConnectionTutorialFragment()

    val recordEcgFragment = EcgRecordFragment()
    /**
     * Mutable, and replaced with a fresh instance before each new real-time flow, so the listener
     * setters below always point at the instance that is currently shown.
     */
    private var realmTimeEcgFragment = EcgRealTimeFragment()
    private var onlineEcgFragment = OnlineEcgFragment()
    private val moduleSelectionFragment = ModuleSelectionFragment()
    val moduleNotFoundFragment = ModuleNotFoundFragment()
    private val modulePairingInstruction = ModulePairingInstruction()
    private val moduleAttachErrorFragment = ModuleAttachErrorFragment()
    private val moduleConnectionLostFragment = ModuleConnectionLostFragment()
    val moduleAttachToBodyInstruction = ModuleAttachToBodyInstruction()

    /**
     * Chooses whether data listeners go to the online or the real-time fragment, and which flow
     * the attach-instruction and lead-error retries start again.
     */
    private var isOnlineRecord = false

    /**
     * Remembered so that onModuleSelected can still show the intended screen after the user has
     * been sent through tutorial and module selection.
     */
    private var fragmentToShowAfterModuleConnection: BaseFragment? = null

    /**
     * Set by doAfterModuleConnect and cleared once it has run; if it is still set when a module is
     * picked, onModuleSelected runs it again instead of opening the default screen.
     */
    var actionAfterModuleConnection: (() -> Unit)? = null

    private var timerTask: TimerTask? = null

    private val bluetoothDeviceList = HashMap<String, String>()

    private var deviceStateDisposable: Disposable? = null

    private var scanDisposable: Disposable? = null

    /**
     * True only between a completed manual record starting sync and the first non-progress sync
     * broadcast, so sync broadcasts from other triggers never open the completion dialog.
     */
    var isWaitForSyncEnd = false

    init {
        App.appComponent.inject(this)
    }

    private val timeChangeIntentFilter = IntentFilter().apply {
        addAction(Intent.ACTION_TIMEZONE_CHANGED)
        addAction(Intent.ACTION_TIME_CHANGED)
    }

    /**
     * On any system time or time zone change, forces a module info refresh in the background; it
     * does nothing when service is null.
     */
    private val timeChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            service?.updateModuleInfo(true)
                    ?.doInBackground()
                    ?.printSubscribe()
        }
    }

    /**
     * Progress updates (BROADCAST_SYNC_UPDATE_QUEEN) keep waiting; any other status ends the wait.
     * Only BROADCAST_SYNC_COMPLETED reports success, so a missing status or null intent shows the
     * failure dialog.
     */
    private val onRecordsSyncCompleteBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (isWaitForSyncEnd) {
                val status = intent?.getStringExtra(SyncService.BROADCAST_EXTRA_SYNC_STATUS)
                if (status != SyncService.BROADCAST_SYNC_UPDATE_QUEEN) {
                    isWaitForSyncEnd = false
                    viewState.showRecordCompletedDialog(
                            status == SyncService.BROADCAST_SYNC_COMPLETED)
                    viewState.cancelProgressDialog()
                }
            }
        }
    }

    /**
     * Acts only while the record fragment has a view. A completed record starts synchronization
     * and arms isWaitForSyncEnd. A failed record reads its error string id, which defaults to
     * record_error_1 when the extra is absent.
     */
    private val onRecordEndBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (recordEcgFragment.view != null) {
                val status = intent?.getStringExtra(BluetoothService.BROADCAST_ACTION_MANUAL_RECORD_STATUS)
                if (status == BluetoothService.BROADCAST_RECORD_COMPLETED) {
                    isWaitForSyncEnd = true
                    SyncService.startSynchronization(this@MainActivityBluetoothPresenter.app)
                } else if (status == BluetoothService.BROADCAST_RECORD_FAILED) {
                    when (val errorId = intent!!.getIntExtra(
                            BluetoothService.BROADCAST_ACTION_MANUAL_RECORD_ERROR,
                            R.string.record_error_1)) {
                        // Errors 1, 5 and 7 are treated as a lost connection, and the retry
                        // restarts the whole connect-then-record flow. Error 4 stops the record
                        // and offers a lead-error retry that starts recording directly. Other ids
                        // go to an error dialog.
                        R.string.record_error_1,
                        R.string.record_error_5,
                        R.string.record_error_7 -> showConnectionLostFragment(34) {
                            onNewEcgRecordButtonClick() }
                        R.string.record_error_4 -> {
                            Log.i("BluetoothBroadcastRecei", "errorId $errorId; " + context?.resources?.getString(R.string.record_error_4))
                            recordEcgFragment.stopRecordNoAttach()
                            showLeadErrorFragment(::onStartEcgRecordClick)
                        }
                        else -> viewState.showRecordErrorDialog(errorId, true)
                    }
                }
            }
        }
    }

    /**
     * Auto and symptom states ask for confirmation first and need the real-time fragment's
     * context, so nothing happens while it is detached. The symptom dialog gets the queued
     * button-event count, and a true answer also clears that queue before cancelling. Monitoring
     * cancels immediately.
     */
    override fun onCancelRecordStateClick() {
        if (service?.activeRecordType == RecordType.AUTO && realmTimeEcgFragment.context != null) {
            CancelAutoRecordStateDialog(realmTimeEcgFragment.context!!) { service?.cancelRecordState() }
        } else if (service?.activeRecordType == RecordType.SYMPTOM && realmTimeEcgFragment.context != null) {
            CancelSymptomRecordStateDialog(realmTimeEcgFragment.context!!, ButtonEventsQueueManager.size()) {
                if (it) {
                    ButtonEventsQueueManager.removeAll()
                    service?.cancelRecordState()
                } else {
                    service?.cancelRecordState()
                }
            }
        } else if (service?.activeRecordType == RecordType.MONITORING) {
            service?.cancelRecordState()
        }
    }

    /**
     * Also returns true when service is null, because null is not equal to RecordType.NONE.
     */
    override fun isRecordProgress() = service?.activeRecordType != RecordType.NONE

    override fun onSelectOtherModuleClick() {
        moduleConnectionTutorial()
    }

    override fun onAttachModuleToBodyContinueClick() {
        // Resumes the flow that led to the attach instruction, online or regular.
        if (isOnlineRecord) onOnlineEcgButtonClick()
        else onNewEcgRecordButtonClick()
    }

    override fun onRepeatModuleSearchButtonClick() {
        startSearchModules()
    }

    override fun onSkip() {
        // Once this flag is set, later failed connections show the connection-lost screen instead
        // of the not-found or attach-instruction screens.
        SharedPreference.hasFirstModuleAttach = true
        viewState.openHealthAtlas()
    }

    override fun onDeAttachModuleItemClick() {
        viewState.openHealthAtlas()
        viewState.cancelProgressDialog()
        // With no vibro interval set, the module is detached at once. Otherwise vibro
        // notifications are switched off on the module first, with detach progress shown, and
        // detachModule runs on completion.
        if (SharedPreference.vibronotificationInterval == 0L) {
            detachModule()
        } else {
            disableVibroNotify()
        }
    }

    private fun disableVibroNotify() {
        service?.disableVibroNotify()
                ?.doOnSubscribe { viewState.setDetachProgress(true) }
                ?.printSubscribe { detachModule() }
                ?.let { compositeSubscription.add(it) }
    }

    /**
     * Clears the stored address, so the next doAfterModuleConnect falls back to the connection
     * tutorial until a new module is selected.
     */
    fun detachModule() {
        viewState.setDetachProgress(false)
        SharedPreference.deviceAddress = null
        SharedPreference.autoRecordEnable = false
        SharedPreference.setFullInfoAboutDevice(null)
        service?.onModuleInfoUpdate(false)
        service?.realmTimeDataListener = null
        service?.let { it.disconnect() }
                ?.printSubscribe()
    }

    fun exitRealTime() {
        stopModuleInfoListening()
        setRecordProgressUpdateListener(null)
    }

    fun showLeadErrorFragment(action: () -> Unit) {
        // The shared fragment's retry callback is replaced on every call, so only the latest
        // action runs.
        moduleAttachErrorFragment.onRepeatButtonClick = action
        viewState.setActiveFragment(moduleAttachErrorFragment)
    }

    fun showPairingFragment(action: () -> Unit) {
        modulePairingInstruction.onRepeatButtonClick = action
        viewState.setActiveFragment(modulePairingInstruction)
    }

    override fun onCancelEcgRecordClick() {
        viewState.showProgressDialog()
        timerTask?.cancel()
        service?.cancelRecordState()
    }

    fun showConnectionLostFragment(id: Int, action: () -> Unit) {
        // parentId is passed through unchanged; callers use 34 and 1017.
        moduleConnectionLostFragment.parentId = id
        moduleConnectionLostFragment.onRepeatButtonClick = action
        viewState.setActiveFragment(moduleConnectionLostFragment)
    }

    fun onNewEcgRecordButtonClick() {
        // Clears the long-wearing lead error requirement and builds a fresh real-time fragment
        // before routing through the connection check.
        isOnlineRecord = false
        SharedPreference.isLongWearingLeadErrorRequired = false
        realmTimeEcgFragment = EcgRealTimeFragment()
        showAfterModuleConnect(realmTimeEcgFragment)
    }

    fun onOnlineEcgButtonClick() {
        // Online mode is allowed only when no record is active; otherwise it falls back to the
        // regular real-time flow.
        if (service?.activeRecordType == RecordType.NONE) {
            isOnlineRecord = true
            SharedPreference.isLongWearingLeadErrorRequired = false
            onlineEcgFragment = OnlineEcgFragment()
            showAfterModuleConnect(onlineEcgFragment)
        } else
            onNewEcgRecordButtonClick()
    }

    /**
     * Leaves background mode before selecting the lead; the result is null when service or
     * deviceApi is null.
     */
    fun setActiveLead(lead: Lead) = service?.apply {
        setBackgroundMode(false)
    }?.deviceApi?.selectLead(lead)

    /**
     * Drops any older pending action and remembers the fragment, so an interrupted connection can
     * still end on this screen.
     */
    fun showAfterModuleConnect(fragment: BaseFragment) {
        actionAfterModuleConnection = null
        fragmentToShowAfterModuleConnection = fragment
        doAfterModuleConnect {
            viewState.setActiveFragment(fragment)
        }
    }

    /**
     * Bluetooth off: asks to enable it and returns before storing the action. No stored device
     * address: the elvis branch opens the tutorial. Otherwise a progress screen is shown whose
     * timeout picks not-found (no first attach yet) or connection-lost with a retry, and
     * connectTime is stamped.
     */
    fun doAfterModuleConnect(action: () -> Unit) {
        Log.i("do after module connect", "start")
        if (service?.isBLEEnabled == false) {
            viewState.requestEnableBluetooth(1)
            return
        }
        actionAfterModuleConnection = action
        Log.i("do after module connect", "deviceName: ${SharedPreference.deviceName}")
        SharedPreference.deviceAddress?.also {
            showProgressFragment(null, 30000L, {
                if (!SharedPreference.hasFirstModuleAttach) {
                    viewState.setActiveFragment(moduleNotFoundFragment)
                } else {
                    showConnectionLostFragment(1017) { doAfterModuleConnect(action) }
                }
            }, app.getString(R.string.connection_to) + SharedPreference.deviceName?.uppercase())
            service?.apply { connectTime = System.currentTimeMillis() }

            // Waits 1000 ms, then, gated by doIf with a not-connected predicate, forces a module
            // info refresh on the single scheduler. Errors there are swallowed so the chain still
            // goes on to restamp connectTime and subscribe to deviceState. The subscription is
            // held in compositeSubscription.
            deviceStateDisposable?.dispose()
            Completable.complete()
                    .delay(1000, TimeUnit.MILLISECONDS)
                    .doIf { service?.isConnected != true }
                    .andThen(service?.updateModuleInfo(true) ?: Completable.complete())
                    .subscribeOn(Schedulers.single())
                    .onErrorComplete()
                    .doOnComplete { service?.apply { connectTime = System.currentTimeMillis() } }
                    .andThen(service?.deviceState)
                    .subscribe(Consumer {
                        // Every deviceState emission decides the screen again. Example: connected,
                        // no pairing needed, isLeadAttached not true and no auto record gives the
                        // lead-error screen, whose retry repeats this method; with an AUTO record
                        // active, the action runs regardless of the leads.
                        val connected = service?.isConnected ?: false
                        if (it != null) {
                            viewState.sendDeviceState(it)
                        }
                        val needPairing = service?.needPairing ?: false
                        val leadsStatusDetached = service?.isLeadAttached(
                                SharedPreference.selectedLead ?: Lead.II)
                        if (connected) {
                            // Monitoring info appears whenever the monitoring preference has never
                            // been set.
                            if (SharedPreference.monitoringEnable == null)
                                viewState.showMonitoringInfo()
                            Log.i("do after module connect", "connect")
                            if (needPairing) {
                                showPairingFragment { doAfterModuleConnect(action) }
                            } else {
                                addDivesToRememberList()
                                if (leadsStatusDetached != true
                                        && service?.activeRecordType != RecordType.AUTO
                                        && service?.activeRecordType != RecordType.SYMPTOM) {
                                    showLeadErrorFragment { doAfterModuleConnect(action) }
                                } else {
                                    action()
                                    actionAfterModuleConnection = null
                                }
                            }
                        } else {
                            // When not connected, pairing takes priority, then the first-attach
                            // instruction, then connection-lost with a retry of the same action.
                            when {
                                needPairing -> showPairingFragment { doAfterModuleConnect(action) }
                                !SharedPreference.hasFirstModuleAttach ->
                                    viewState.setActiveFragment(moduleAttachToBodyInstruction)
                                else -> showConnectionLostFragment(1017) { doAfterModuleConnect(action) }
                            }
                        }
                    },
                            Consumer { it.printStackTrace() })
                    ?.let { deviceStateDisposable = it; compositeSubscription.add(it) }
        } ?: moduleConnectionTutorial()
    }

    /**
     * Adds the current device name to the remembered set and asks for a firmware update check only
     * when the name is new or no set exists. Example: {A} with device B becomes {A, B} and checks;
     * device A changes nothing. A null device name throws.
     */
    fun addDivesToRememberList() {
        SharedPreference.rememberDevise.apply {
            Log.i("do after module connect", "deviceName: ${SharedPreference.deviceName}; device set: $this")
            val deviceList = this
            if (deviceList != null) {
                if (!deviceList.contains(SharedPreference.deviceName)) {
                    deviceList.toMutableSet().also {
                        it.add(SharedPreference.deviceName!!)
                        Log.i("do after module connect", "device set: $it")
                        SharedPreference.rememberDevise = it.toSet()
                        viewState.checkFirmwareUpdate()
                    }
                }
            } else {
                Log.i("fireware update", "device list is empty")
                viewState.checkFirmwareUpdate()
                SharedPreference.rememberDevise = setOf(SharedPreference.deviceName!!)
            }
        }
    }

    override fun onStartGetRealTimeValues() {
        // Routes data to the online or real-time fragment according to isOnlineRecord.
        service?.realmTimeDataListener = if (isOnlineRecord) onlineEcgFragment else realmTimeEcgFragment
    }

    override fun onStartGetRealTimeInfo() {
        service?.realmTimeInfoListener = if (isOnlineRecord) onlineEcgFragment else realmTimeEcgFragment
    }

    /**
     * Both stop callbacks clear both listeners, so stopping either one stops all real-time
     * delivery.
     */
    override fun onStopGetRealTimeValues() {
        service?.realmTimeDataListener = null
        service?.realmTimeInfoListener = null
    }

    override fun onStopGetRealTimeInfo() {
        service?.realmTimeDataListener = null
        service?.realmTimeInfoListener = null
    }

    override fun detachRealTimeFragment() {
        viewState.closeFragment(realmTimeEcgFragment)
        viewState.openHealthAtlas()
    }

    override fun onStartEcgRecordClick() {
        viewState.cancelProgressDialog()
        // Storage permission must be granted before the record screen is shown and the manual
        // record starts; without it, nothing starts.
        viewState.withPermission(permission.WRITE_EXTERNAL_STORAGE) {
            viewState.setActiveFragment(recordEcgFragment)
            service?.startManualRecord()
            recordEcgFragment.checkRecord()
        }
    }

    fun onStartDownloadAutoLateRecords(lateRecordsMap: ArrayList<Long>) {
        viewState.withPermission(permission.WRITE_EXTERNAL_STORAGE) {
            service?.initDownloadAutoLateRecords(lateRecordsMap)
        }
    }

    override fun showRecordFragment() {
        viewState.setActiveFragment(recordEcgFragment)
    }

    override fun onRefreshDeviceListButtonClick() {
        startSearchModules()
    }

    //Progress fragment
    private fun showProgressFragment(@StringRes messageId: Int?, timeout: Long, onTimeout: () -> Unit, message: String? = null) {
        // An explicit message wins; when message is null, messageId must be non-null or the !!
        // throws.
        progressFragment.loadingMessage = message ?: app.getString(messageId!!)
        progressFragment.progressTimeout = timeout
        progressFragment.onProgressTimeout = onTimeout
        viewState.setActiveFragment(progressFragment)
    }

    private fun startSearchModules() {
        // Runs only with Bluetooth enabled; the progress timeout sends the user back to the
        // tutorial while the scan result is handled by scanDeviceResult.
        if (service?.isBLEEnabled == true) {
            bluetoothDeviceList.clear()
            showProgressFragment(R.string.progress_message_2, 30000L, {
                moduleConnectionTutorial()
                Log.e(this::class.java.simpleName, "startSearchModules: module search error. timeout")
            })
            scanDisposable?.dispose()
            scanDisposable = scanDeviceResult(service!!.startScan())
        } else {
            viewState.requestEnableBluetooth()
        }
    }

    private fun scanDeviceResult(foundevDevices: Single<List<FoundedDevice>>): Disposable {
        return foundevDevices.doInBackground()
                .subscribe(
                        Consumer {
                            // An empty result and a scan error both show the not-found screen,
                            // with home button 1 once a module has been attached before. A
                            // non-empty list opens selection, with parentId -2 in the same case.
                            if (it.isEmpty()) {
                                if (SharedPreference.hasFirstModuleAttach) moduleNotFoundFragment.setHomeButton(1)
                                viewState.setActiveFragment(moduleNotFoundFragment)
                            } else {
                                if (SharedPreference.hasFirstModuleAttach) {
                                    moduleSelectionFragment.parentId = -2
                                }
                                moduleSelectionFragment.setDeviceList(it)
                                viewState.setActiveFragment(moduleSelectionFragment)
                            }
                        },
                        Consumer {
                            if (SharedPreference.hasFirstModuleAttach) moduleNotFoundFragment.setHomeButton(1)
                            viewState.setActiveFragment(moduleNotFoundFragment)
                        })
    }

    override fun onModuleSelected(module: Pair<String, String>) {
        // first is the name and second the address. Both are saved before connecting so that
        // doAfterModuleConnect finds them; then the pending action, the remembered fragment or a
        // fresh real-time fragment follows.
        val deviceName = module.first
        val deviceAddress = module.second
        if (service?.isBLEEnabled == true) {
            SharedPreference.setDeviceConnectionTimestamp(System.currentTimeMillis())
            SharedPreference.deviceName = deviceName
            SharedPreference.deviceAddress = deviceAddress
            service?.initDeviceApi()
            if (actionAfterModuleConnection != null) {
                doAfterModuleConnect(actionAfterModuleConnection!!)
            } else {
                realmTimeEcgFragment = EcgRealTimeFragment()
                showAfterModuleConnect(fragmentToShowAfterModuleConnection ?: realmTimeEcgFragment)
            }
        } else {
            viewState.requestEnableBluetooth()
        }
    }

    //MODULE CONNECTION TUTORIAL FRAGMENT
    override fun onTutorialContinueClick() {
        // The current page decides the gate: the web view page advances freely, the permissions
        // page needs storage and then location permission, the Bluetooth page needs GPS first and
        // then Bluetooth, and any other page advances.
        val pager = tutorialFragment.requireView().findViewById<ScreenPager>(ru.garrera.cardio_m.R.id.tutorialPager)
        val position = pager.currentItem
        val currentPageId = pager.viewList.getOrNull(position)?.id
        if (currentPageId == R.id.webView) {
            nextTutorialPage(position, pager)
        } else if (currentPageId == ru.garrera.cardio_m.R.id.permissionsContainer) {
            viewState.withPermission(permission.WRITE_EXTERNAL_STORAGE) {
                viewState.withPermission(permission.ACCESS_FINE_LOCATION) {
                    nextTutorialPage(position, pager)
                }
            }
        } else if (currentPageId == ru.garrera.cardio_m.R.id.bluetoothContainer) {
            val isGps = app.isGpsEnable()
            val isBle = service?.isBLEEnabled == true
            // Refreshes the page's icons and label before deciding what to request.
            updateRequiredAccessInfo()
            if (!isGps) {
                viewState.openGpsSettings()
            } else if (!isBle) {
                viewState.requestEnableBluetooth()
            } else if (isBle && isGps) {
                nextTutorialPage(position, pager)
            }
        } else nextTutorialPage(position, pager)
    }

    fun updateRequiredAccessInfo(isForceAction: Boolean = false) {
        // Does nothing unless the tutorial pager view exists. With only GPS on, it hides the GPS
        // icon and asks for Bluetooth, and the reverse. With both on and isForceAction, it
        // advances as if continue were clicked. With both off, nothing changes.
        if (tutorialFragment.run {
                    view?.findViewById<ScreenPager>(ru.garrera.cardio_m.R.id.tutorialPager)
                } != null) {
            val isGpsEnable = app.isGpsEnable()
            val isBleEnable = service?.isBLEEnabled == true
            if (isGpsEnable && !isBleEnable) {
                tutorialFragment.requireView().findViewById<ScreenPager>(ru.garrera.cardio_m.R.id.tutorialPager).findViewById<ImageView>(ru.garrera.cardio_m.R.id.gpsIcon)?.hide()
                tutorialFragment.requireView().findViewById<ScreenPager>(ru.garrera.cardio_m.R.id.tutorialPager).findViewById<TextView>(ru.garrera.cardio_m.R.id.enableInfoLabel)?.text =
                        app.getString(R.string.enable_blutooth_request)
            } else if (!isGpsEnable && isBleEnable) {
                tutorialFragment.requireView().findViewById<ScreenPager>(ru.garrera.cardio_m.R.id.tutorialPager).findViewById<ImageView>(ru.garrera.cardio_m.R.id.bluetoothIcon)?.hide()
                tutorialFragment.requireView().findViewById<ScreenPager>(ru.garrera.cardio_m.R.id.tutorialPager).findViewById<TextView>(ru.garrera.cardio_m.R.id.enableInfoLabel)?.text =
                        app.getString(R.string.enable_gps_request)
            } else if (isGpsEnable && isBleEnable && isForceAction) {
                onTutorialContinueClick()
            }
        }
    }

    fun nextTutorialPage(position: Int, pager: ScreenPager) {
        // Past the last page, scanning starts instead of paging. Example: count 4, position 3
        // gives 4 >= 4, so the scan starts.
        var nextPosition = position + 1
        if (nextPosition >= pager.adapter!!.count) {
            startSearchModules()
        } else {
            pager.currentItem = nextPosition
        }
    }

    override fun onPagerSwipe(position: Int) {
        updateRequiredAccessInfo()
        // The last page gets label_continue and earlier pages get further. Example: count 4,
        // position 3 gives 3 + 1 == 4, so label_continue.
        if (tutorialFragment.requireView().findViewById<ScreenPager>(ru.garrera.cardio_m.R.id.tutorialPager)?.let {
                    return@let position + 1 == it.adapter?.count
                } == true) {
            tutorialFragment.requireView().findViewById<CenteredIconButton>(ru.garrera.cardio_m.R.id.continueButton)?.text = app.getString(R.string.label_continue)
        } else tutorialFragment.requireView().findViewById<CenteredIconButton>(ru.garrera.cardio_m.R.id.continueButton)?.text = app.getString(R.string.further)
    }

    //MVP
    override fun onFirstViewAttach() {
        App.appComponent.inject(this)
        super.onFirstViewAttach()
        // Registered on the application context here and unregistered in onDestroy; the two must
        // stay paired or the receivers outlive the presenter.
        app.registerReceiver(onRecordEndBroadcastReceiver, IntentFilter(BluetoothService.BROADCAST_ACTION_MANUAL_RECORD))
        app.registerReceiver(onRecordsSyncCompleteBroadcastReceiver, IntentFilter(SyncService.BROADCAST_ACTION_SYNC))
    }

    override fun onDestroy() {
        super.onDestroy()
        scanDisposable?.dispose()
        app.unregisterReceiver(onRecordEndBroadcastReceiver)
        app.unregisterReceiver(onRecordsSyncCompleteBroadcastReceiver)
    }

    //check connection state
    override fun checkConnectionState() {
        // Only an explicit false triggers a reconnect flow; a null service does nothing.
        if (service?.isConnected == false) {
            onNewEcgRecordButtonClick()
        }
    }

    override fun lostConnection() {
        showConnectionLostFragment(1017, ::onNewEcgRecordButtonClick)
    }

    override fun onLeadDeAttach() {
        // The retry returns to the same kind of flow that lost its leads.
        showLeadErrorFragment(if (isOnlineRecord) ::onOnlineEcgButtonClick else ::onNewEcgRecordButtonClick)
    }

    //module tutorial fragment
    fun moduleConnectionTutorial(parentId: Int = 1) {
        // Forgets the stored device, so connection attempts go to the tutorial until a module is
        // chosen. parentId 1 sets the title and parentId 1015; parentId 2 pre-creates a real-time
        // fragment as the target after connection.
        SharedPreference.run {
            deviceName = null
            deviceAddress = null
        }
        tutorialFragment.homeButton = parentId
        if (parentId == 1) tutorialFragment.parentId = 1015
        tutorialFragment.titleId = when (parentId) {
            1 -> R.string.module_connection
            else -> -1
        }
        if (parentId == 2) {
            realmTimeEcgFragment = EcgRealTimeFragment()
            fragmentToShowAfterModuleConnection = realmTimeEcgFragment
        }
        viewState.setActiveFragment(tutorialFragment)
    }

    // cancel record
    fun cancelRecord() {
        // Stops the record timer and returns to a fresh real-time screen, closing any progress
        // dialog.
        recordEcgFragment.stopTimer()
        realmTimeEcgFragment = EcgRealTimeFragment()
        viewState.setActiveFragment(realmTimeEcgFragment)
        viewState.cancelProgressDialog()
    }

    override fun onCommentSet(comment: String?) {
        service?.setEcgComment(comment ?: "")
    }

    fun setRecordProgressUpdateListener(listener: Recorder.OnRecordProgressUpdateListener?) {
        service?.setRecordProgressListener(listener)
    }

    override fun onLongWearingModeHasError(
        healthAtlasFragment: HealthAtlasFragment, hasError: Boolean, isFragmentVisible: Boolean, hasSafetyOverrideError: Boolean?
    ) {
        // No error just clears the shown flag. With an error, the screen is routed only while the
        // app is open: if the atlas is not visible, it is shown after connection; if it is visible
        // and hasSafetyOverrideError is explicitly false, the lead error is also required. A null
        // value does nothing further.
        if (!hasError) {
            SharedPreference.hasShowLongWearingError = false
            return
        }
        SharedPreference.hasShowLongWearingError = true
        if (SharedPreference.isAppOpen) {
            if (!isFragmentVisible) {
                showAfterModuleConnect(healthAtlasFragment)
            } else if (hasSafetyOverrideError == false) {
                SharedPreference.isLongWearingLeadErrorRequired = true
                showAfterModuleConnect(healthAtlasFragment)
            }
        }
    }

    override fun onClick() {
        // The click starts the same flow as the new ECG record button.
        onNewEcgRecordButtonClick()
    }

}
