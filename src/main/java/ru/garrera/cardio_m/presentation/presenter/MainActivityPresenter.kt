/*
 * Drives the main screen: it keeps one instance of each content fragment, answers their callbacks,
 * and switches the visible one through viewState.setActiveFragment. updateHealthAtlas loads the
 * ECG list for the chosen person from Realm into records. changeSelectedPage extends that list
 * page by page from the server, and the calendar and parameter screens read from it. updateUser
 * refreshes the signed-in user and stores the server copy in the database before appUser reads it
 * back, so drawer and settings rebuilds come after that call. SharedPreference holds the state
 * shared between screens, chiefly atlasId, which says whose records are shown. Receivers
 * registered in onFirstViewAttach are unregistered in onDestroy.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.support.v4.view.ViewPager
import android.util.Log
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.Sort

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.dagger.modules.RetrofitModule
import ru.garrera.cardio_m.model.Database
import ru.garrera.cardio_m.model.DeviceInstance
import ru.garrera.cardio_m.model.DeviceStates
import ru.garrera.cardio_m.model.EcgSimple
import ru.garrera.cardio_m.model.EcgWaiting
import ru.garrera.cardio_m.model.FullInterpret
import ru.garrera.cardio_m.model.HrRecordModel
import ru.garrera.cardio_m.model.ResetPasswordRequest
import ru.garrera.cardio_m.model.SmsCodeConfirmRequest
import ru.garrera.cardio_m.model.UpdatePasswordRequest
import ru.garrera.cardio_m.model.UserInfo
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.network.AuthApi
import ru.garrera.cardio_m.network.CardioApi
import ru.garrera.cardio_m.notification.NotificationHelper
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.presentation.view.MainActivityView
import ru.garrera.cardio_m.protocol.FirmwareUpdateTask
import ru.garrera.cardio_m.record.AutoRecordManager
import ru.garrera.cardio_m.service.BluetoothService
import ru.garrera.cardio_m.service.SyncService
import ru.garrera.cardio_m.service.VirtualRecordsSyncService
import ru.garrera.cardio_m.ui.adapter.EcgRecordsAdapter
import ru.garrera.cardio_m.ui.adapter.ObservableAdapter
import ru.garrera.cardio_m.ui.adapter.ObserverAdapter
import ru.garrera.cardio_m.ui.adapter.ProfileAdapter
import ru.garrera.cardio_m.ui.adapter.WaitingObserverAdapter
import ru.garrera.cardio_m.ui.dialog.LogoutUnSyncDataDialog
import ru.garrera.cardio_m.ui.fragment.AboutAppFragment
import ru.garrera.cardio_m.ui.fragment.AdditionalInfoFragment
import ru.garrera.cardio_m.ui.fragment.CalendarFragment
import ru.garrera.cardio_m.ui.fragment.ChssListFragment
import ru.garrera.cardio_m.ui.fragment.ConfirmPasswordCodeFragment
import ru.garrera.cardio_m.ui.fragment.FirmwareUpdateFragment
import ru.garrera.cardio_m.ui.fragment.HealthAtlasFragment
import ru.garrera.cardio_m.ui.fragment.InstructionsFragment
import ru.garrera.cardio_m.ui.fragment.LongWearingModeFragment
import ru.garrera.cardio_m.ui.fragment.MainParameterFragment
import ru.garrera.cardio_m.ui.fragment.MonitoringManualFragment
import ru.garrera.cardio_m.ui.fragment.ObserverAddFragment
import ru.garrera.cardio_m.ui.fragment.ObserverWaitingFragment
import ru.garrera.cardio_m.ui.fragment.ParameterHistoryFragment
import ru.garrera.cardio_m.ui.fragment.PasswordChangeFragment
import ru.garrera.cardio_m.ui.fragment.PasswordRestoreFragment
import ru.garrera.cardio_m.ui.fragment.ProfileSttingsFragment
import ru.garrera.cardio_m.ui.fragment.SendOnEmailFragment
import ru.garrera.cardio_m.ui.fragment.SettingsFragment
import ru.garrera.cardio_m.ui.fragment.SettingsNotificationFragment
import ru.garrera.cardio_m.ui.fragment.SymptomsFragment
import ru.garrera.cardio_m.ui.fragment.TermsFragment
import ru.garrera.cardio_m.util.formatPhone
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.sendState
import kotlin.jvm.internal.Ref
import ru.garrera.cardio_m.util.show
import ru.garrera.ritmer.R

/**
 * Implements the listener interfaces of the adapters, dialogs and fragments it hosts, so their
 * callbacks arrive here. Most network calls go through apiRequest with onSuccess and onError
 * lambdas. onError receives a string resource id and the raw error body.
 */
class MainActivityPresenter : ModulePresenter<MainActivityView>(), ObservableAdapter.ItemInteractionListener,
        ObserverAdapter.ItemInteractionListener, WaitingObserverAdapter.ItemInteractionListener,
        LogoutUnSyncDataDialog.ForceLogoutListener, AboutAppFragment.InteractionListener,
        AdditionalInfoFragment.InteractionListener, CalendarFragment.InteractionListener,
        ConfirmPasswordCodeFragment.ConfirmListener, FirmwareUpdateFragment.InteractionListener,
        InstructionsFragment.InteractionListener, LongWearingModeFragment.InteractionListener,
        ObserverAddFragment.InteractionListener, ObserverWaitingFragment.InteractionListener,
        ParameterHistoryFragment.InteractionListener, PasswordChangeFragment.InteractionListener,
        PasswordRestoreFragment.InteractionListener, ProfileSttingsFragment.InteractionListener,
        SendOnEmailFragment.InteractionListener, SettingsFragment.InteractionListener,
        HealthAtlasFragment.MainPresenterInteractionListener{

    /**
     * Hands the cached user from the database to the settings fragment before showing it, so the
     * screen shows the last stored copy rather than a fresh server copy.
     */
    fun openSettings(){
        val fragment = settingsFragment
        fragment.user = appUser
        viewState.setActiveFragment(fragment)
    }



    fun openInformation(){
        viewState.setActiveFragment(symptomsFragment)
    }

    fun openInstructions(){
        viewState.setActiveFragment(instructionsFragment)
    }

    /**
     * Default handler for calls that need no special error handling; the error body is dropped and
     * only the resource message is shown.
     */
    val onError = { errorRes: Int, errorBody: String ->
        viewState.showMessage(app.getString(errorRes))
    }

    @Inject
    lateinit var database: Database
    @Inject
    lateinit var authApi: AuthApi
    @Inject
    lateinit var cardioApi: CardioApi
    @Inject
    lateinit var gson: Gson

    /**
     * Read once when the presenter is built. Entries found here are changed in place by
     * onHealthAtlasParameterClick. A null table leaves parameter clicks with a null
     * interpretation.
     */
    private val parametersTable = SharedPreference.interpretationTable?.parameters

    /** Fragments **/
    private val confirmPasswordCodeFragment = ConfirmPasswordCodeFragment()
    /**
     * Each screen is one instance kept for the presenter's life, so anything set on it (selected
     * user, ids, urls) persists between visits; only mainParameterFragment and
     * longWearingModeFragment are rebuilt on each opening.
     */
    internal var healthAtlasFragment: HealthAtlasFragment = HealthAtlasFragment()
    private var sendOnEmailFragment: SendOnEmailFragment = SendOnEmailFragment()
    internal var settingsFragment: SettingsFragment = SettingsFragment()
    private var profileFragment: ProfileSttingsFragment = ProfileSttingsFragment()
    private var chssListFragment: ChssListFragment = ChssListFragment()
    private val firmwareUpdateFragment: FirmwareUpdateFragment = FirmwareUpdateFragment()
    private var mainParameterFragment: MainParameterFragment = MainParameterFragment()
    private var monitoringManualFragment: MonitoringManualFragment = MonitoringManualFragment()
    private var resetPasswordFragment: PasswordChangeFragment = PasswordChangeFragment()
    private var termsFragment: TermsFragment = TermsFragment().apply { parentId = 1009 }
    private val aboutFragment: AboutAppFragment = AboutAppFragment()
    internal var observerWaitingFragment: ObserverWaitingFragment = ObserverWaitingFragment()
    private var instructionsFragment: InstructionsFragment = InstructionsFragment()
    private var calendarFragment: CalendarFragment = CalendarFragment()
    internal var addObserverFragment: ObserverAddFragment = ObserverAddFragment().apply { parentId = 1017 }
    private var restorePasswordFragment: PasswordRestoreFragment = PasswordRestoreFragment().apply { parentId = 1017 }
    /**
     * Configured with parent id 0, title id -1 and home button 2 as given. openHealthAtlas shows
     * this form whenever the own profile is incomplete.
     */
    private val additionalInformationFragment: AdditionalInfoFragment = AdditionalInfoFragment().apply {
        parentId = 0
        titleId = -1
        homeButton = 2
    }
    private val symptomsFragment = SymptomsFragment()

    /**
     * Id of an ECG to open once the list next loads; -1 means none. openRecord sets it.
     * setHealthAtlasItems clears it only after the fragment reports the record was opened, so a
     * record not yet loaded is tried again on the next load.
     */
    private var needOpenRecord: Long = -1
    /**
     * Total stored records for the shown person, as counted by the last updateHealthAtlas query;
     * changeSelectedPage compares it with the loaded count to decide whether to fetch more.
     */
    internal var ecgCount = 0

    /**
     * Set by onIntent when an observing-requests intent arrives while the app is not paused. The
     * user-load callback in onFirstViewAttach consumes it once and then opens settings.
     */
    var openSettingsObservers = false

    /**
     * Reacts to the "update_user" action registered in onFirstViewAttach by reloading the user and
     * pushing it into the settings and profile fragments.
     */
    private val updateUserBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateUser({ updateSettings(it) })
        }
    }
    /**
     * Shows the service-stopped dialog only for intents whose action equals
     * BluetoothService.BROADCAST_ACTION_APP_STOPPED; a null intent or any other action is ignored.
     */
    private val bluetoothServiceMessagesListenerBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                if (intent.action == BluetoothService.BROADCAST_ACTION_APP_STOPPED) {
                    viewState.showBluetoothServiceStoppedDialog()
                }
            }
        }
    }

    /**
     * Guards changeSelectedPage against a second page request while one is in flight; both
     * callbacks of that request reset it.
     */
    var isProgress = false

    /**
     * myProfile is rebuilt by every updateDrawerAccountsList. lastSelectedProfile remembers the
     * last real profile picked, so the add-patient entry can hand the highlight back to it.
     */
    private var myProfile: ProfileAdapter.ProfileItem? = null
    private var lastSelectedProfile: ProfileAdapter.ProfileItem? = null

    /**
     * Counts sync broadcasts since syncVirtRecords last reset it to 0; the virtual-failure branch
     * below acts only while it is below 2.
     */
    private var countVirtFaliled = 0

    /**
     * Ignores every sync broadcast while the atlas fragment has no view. A completed record sync
     * reloads the atlas only when at least one record was synced; the extra defaults to 0 when
     * absent.
     */
    private val recordsSyncBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (healthAtlasFragment.view != null) {
                // Incremented for every broadcast, not only failures. Example: after a reset to 0,
                // the first broadcast makes it 1 and a failure is handled; the second makes it 2
                // and any later failure is ignored until the next syncVirtRecords.
                countVirtFaliled++
                val syncType = intent?.getStringExtra(SyncService.BROADCAST_EXTRA_SYNC_STATUS)
                val syncVirtType = intent?.getStringExtra(VirtualRecordsSyncService.BROADCAST_EXTRA_SYNC_STATUS)

                if (syncType == SyncService.BROADCAST_SYNC_COMPLETED &&
                        intent!!.getIntExtra(SyncService.BROADCAST_EXTRA_SYNCHED_RECORDS, 0) > 0) {
                    updateHealthAtlas()
                }

                // On a virtual-record sync failure, the atlas is reloaded through the Realm query
                // when online. Offline, it is read straight from the injected database for the
                // fragment's selected user.
                if (syncVirtType == VirtualRecordsSyncService.BROADCAST_SYNC_FAILED && countVirtFaliled < 2) {
                    Log.i("check Online", "check: " + checkOnline())
                    if (checkOnline()) updateHealthAtlas() else updateOfflineHealthAtlas()
                } else if (syncVirtType == VirtualRecordsSyncService.BROADCAST_SYNC_COMPLETED &&
                        intent!!.getIntExtra(VirtualRecordsSyncService.BROADCAST_EXTRA_RECORDS_IN_QUEEN, 0) == -1) {
                    // A completed virtual sync triggers a reload only when the queue extra is
                    // exactly -1; a missing extra defaults to 0 and does nothing.
                    updateHealthAtlas()
                }
            }
        }
    }

    init {
        App.appComponent.inject(this)
    }

    /**
     * Registers the three receivers and builds the drawer from the cached user, then reloads the
     * user from the server. Only a successful reload opens the stored atlas and, if requested, the
     * settings screen, because updateUser skips its second callback on error.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        app.registerReceiver(updateUserBroadcastReceiver, IntentFilter("update_user"))
        app.registerReceiver(recordsSyncBroadcastReceiver, IntentFilter(SyncService.BROADCAST_ACTION_SYNC))
        app.registerReceiver(bluetoothServiceMessagesListenerBroadcastReceiver,
                IntentFilter(BluetoothService::class.java.simpleName))
        updateDrawerAccountsList()
        updateUser({ updateSettings(it) }, {
            // A missing atlasId becomes 0, which openHealthAtlas replaces with the own user id.
            openHealthAtlas(SharedPreference.atlasId ?: 0L)
            if (openSettingsObservers) {
                openSettingsObservers = false
                openSettings()
            }
        })
        // The Firebase token is bound to the account at most once. The flag is set only after a
        // successful bind, so a failed or token-less attempt is repeated on the next first attach.
        if (!SharedPreference.hasBindFirebase) {
            val firebaseId = FirebaseInstanceId.getInstance().token
            Log.i(javaClass.simpleName, "onFirstViewAttach: firebaseId received = ${firebaseId != null}")
            if (firebaseId != null) {
                apiRequest(cardioApi.bindFirebaseNotification(DeviceInstance(firebaseId)),
                        onSuccess = {
                            SharedPreference.hasBindFirebase = true
                            Log.i(javaClass.simpleName, "onFirstViewAttach: Bind successes")
                        },
                        onError = { _, _ ->
                            Log.i(javaClass.simpleName, "onFirstViewAttach: error bind firebase id")
                        })
            } else {
                // A device without a token is reported to Crashlytics. An exception from the
                // report itself is only printed, so startup continues.
                try {
                    Crashlytics.logException(Exception("Device has't firebase id"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Passes the same settings and profile instances that updateSettings later fills, so those
        // updates show up in this layout.
        viewState.inflateSettingsLayout(settingsFragment, profileFragment)
    }

    /**
     * Sends only birth date, weight, height and gender. If the database copy of the user is null,
     * nothing is sent. The date uses Locale.US so digits and month names do not follow the device
     * language.
     */
    override fun onAdditionalInfoContinueClick(weight: Int, height: Int, birthday: Date, isMale: Boolean) {
        val userModel = appUser?.let { database.copyFromRealm(it) } as UserModel?
        if (userModel != null) {
            val body = JsonObject()
            body.addProperty("birth_date", SimpleDateFormat(RetrofitModule.NETWORK_DATE_FORMAT, Locale.US).format(birthday))
            body.addProperty("weight", weight)
            body.addProperty("height", height)
            body.addProperty("gender", if (isMale) "m" else "f")
            viewState.showProgressDialog()
            apiRequest(authApi.updateUser(userModel.id!!, body),
                    onSuccess = {
                        viewState.hideKeyboard()
                        database.createOrUpdateSync(it)
                        viewState.showMessage(app.getString(R.string.user_is_updated))
                        openHealthAtlas(SharedPreference.appUserId!!)
                        viewState.cancelProgressDialog()
                        if (checkFullProfile()) {
                            // The bottom menu is refreshed only once the saved profile counts as
                            // full, judged from the copy just stored.
                            viewState.updateBottomMenu()
                        }
                        updateUser()
                    }, onError = { res, _ ->
                viewState.hideKeyboard()
                viewState.showMessage(app.getString(R.string.user_update_error) + app.getString(res))
            })
        }
    }

    /**
     * Reloads the signed-in user and its patient and doctor lists from the server and stores them,
     * so appUser returns the fresh copy afterwards. On success, function gets the user; on error, it gets the cached appUser if one
     * exists. function1 runs only on success. The keyboard, progress dialog and drawer are handled
     * here for every caller.
     */
    internal fun updateUser(function: ((UserModel) -> Unit)? = null, function1: (() -> Unit)? = null) {
        viewState.hideKeyboard()
        viewState.showProgressDialog()
        apiRequest(authApi.currentUser(),
                onSuccess = { user ->
                    database.createOrUpdateSync(user)
                    UpdateUserHandler(this, { function?.invoke(it); function1?.invoke() }, null).invoke(user)
                },
                onError = { res, _ ->
                    viewState.cancelProgressDialog()
                    viewState.showMessage(app.getString(res))
                    appUser?.let { function?.invoke(it) }
                })
    }

    /**
     * Picks the screen that represents the given person and makes it active. 0 stands for the own
     * account: it is replaced with appUserId and the method calls itself again, doing nothing if
     * that id is also 0.
     */
    fun openHealthAtlas(ownerId: Long) {
        Log.d(javaClass.simpleName, "openHealthAtlas: ownerId = $ownerId")
        Log.i("show late debug", "open atlas presenter")
        if (ownerId == 0L) {
            val id = SharedPreference.appUserId!!
            if (id != 0L) {
                openHealthAtlas(id)
            }
           return
        }
        val oldUserId = SharedPreference.atlasId
        // A change of person is stored as atlasId, forces the atlas fragment to reload, and is
        // reported to the view; opening the current person again skips all three.
        if (oldUserId == null || oldUserId != ownerId) {
            SharedPreference.atlasId = ownerId
            healthAtlasFragment.setForceUpdateAtlas(true)
            viewState.onActiveUserChange(ownerId)
        }
        updateDrawerAccountsList()
        updateSelectedProfile(ownerId)

        val user = appUser

        Log.d(javaClass.simpleName, "openHealthAtlas: user = $user")
        val appUserId = SharedPreference.appUserId
        // Another person's id is looked up first among active patients, who get the atlas, then
        // among waiting patients, who get the waiting screen. An id in neither list, such as a
        // patient just removed, falls back to the own atlas through a recursive call.
        if (appUserId == null || ownerId != appUserId) {
            viewState.updateObservingModeState(true)
            val patient = user?.activePatients?.firstOrNull { it.id == ownerId }
            if (patient != null) {
                healthAtlasFragment.selectedUser = patient
                viewState.setActiveFragment(healthAtlasFragment)
                return
            }
            val waitingPatient = user?.waitingPatients?.firstOrNull { it.id == ownerId }
            if (waitingPatient != null) {
                observerWaitingFragment.user = waitingPatient
                viewState.setActiveFragment(observerWaitingFragment)
                return
            }
            Log.d(javaClass.simpleName, "openHealthAtlas: re-run")
            openHealthAtlas(SharedPreference.appUserId!!)
            return
        }

        // An incomplete own profile always shows the additional-info form before any atlas.
        if (user != null && user.isNotFullProfile) {
            viewState.updateObservingModeState(true)
            viewState.setActiveFragment(additionalInformationFragment)
            return
        }

        // With no ECG count on the user and no paired device address, the attach-module screen is
        // shown until hasFirstModuleAttach is set. Once either exists, the flag is set and the
        // atlas is shown.
        if (user?.ecgs_count == null && SharedPreference.deviceAddress == null) {
            viewState.updateObservingModeState(false)
            if (!SharedPreference.hasFirstModuleAttach) {
                viewState.setActiveAttachModuleFragment()
            } else {
                healthAtlasFragment.selectedUser = user
                viewState.setActiveFragment(healthAtlasFragment)
            }
        } else {
            if (!SharedPreference.hasFirstModuleAttach) SharedPreference.hasFirstModuleAttach = true
            viewState.updateObservingModeState(false)
            healthAtlasFragment.selectedUser = user
            viewState.setActiveFragment(healthAtlasFragment)
        }
    }

    private fun updateSelectedProfile(userId: Long) {
        viewState.setSelectedProfileByUserId(userId)
    }

    /**
     * Reloads the list for atlasId from the local Realm, then from the server into the database. Setting an empty list first removes old
     * rows before the progress bar is shown. The force flag and needRefreshHealthAtlas are cleared
     * because this reload satisfies them.
     */
    override fun updateHealthAtlas() {
        Log.d(javaClass.simpleName, "update atlas")
        healthAtlasFragment.setForceUpdateAtlas(false)
        SharedPreference.needRefreshHealthAtlas = false
        setHealthAtlasItems(listOf())
        // The view lookups may fail while the fragment's view is changing; such exceptions are
        // only printed, so the reload still runs.
        try {
            healthAtlasFragment.view?.let {
                val emptyView = it.findViewById<TextView?>(ru.garrera.cardio_m.R.id.noRecordsView)
                emptyView?.hide()
                val progressBar = it.findViewById<ProgressBar?>(ru.garrera.cardio_m.R.id.progressBar)
                progressBar?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val atlasId = SharedPreference.atlasId

        val realm = Realm.getDefaultInstance()
        // A write transaction left open on this thread would make executeTransaction throw, so any
        // open one is cancelled first.
        if (realm.isInTransaction) {
            realm.cancelTransaction()
        }
        realm.executeTransaction {
            // A null atlasId loads every stored record whatever its owner; otherwise only that
            // user's records are loaded. Either way they are ordered newest first by
            // indicationsDate.
            val ecgRecords = if (atlasId == null) {
                it.where(EcgSimple::class.java)
            } else {
                it.where(EcgSimple::class.java).equalTo("userId", atlasId)
            }
            val results = ecgRecords.sort("indicationsDate", Sort.DESCENDING).findAll()
            ecgCount = results.size

            // Copied out of Realm so the list stays usable after the transaction ends, then handed
            // to the view's UI runner.
            val recordsList = it.copyFromRealm(results)
            viewState.doItOnUi {
                setHealthAtlasItems(recordsList)
            }
        }
        realm.executeTransaction(HealthAtlasRequestTransaction(this, atlasId))
        realm.close()
    }

    /**
     * Loaded records for the shown person, newest first. Each reload replaces the whole list,
     * paging appends to it, and the calendar and parameter screens read it.
     */
    private var records = ArrayList<EcgSimple>()

    /**
     * Fallback for a virtual sync that fails while offline: reads the selected user's records
     * through the injected database, leaving ecgCount and needOpenRecord untouched.
     */
    internal fun updateOfflineHealthAtlas() {
        val results = database.realm.where(EcgSimple::class.java).equalTo("userId", healthAtlasFragment.selectedUser?.id)
                .sort("indicationsDate", Sort.DESCENDING).findAll()!!
        records = ArrayList<EcgSimple>()
        records.addAll(results.toList())
        healthAtlasFragment.updateAdapter(records)
    }

    /**
     * Does nothing until the atlas fragment has a view. Otherwise it hides the progress bar,
     * replaces records with a new list, and, if a record is waiting to be opened, asks the
     * fragment to open it.
     */
    internal fun setHealthAtlasItems(items: List<EcgSimple>) {
        if (healthAtlasFragment.view != null) {
            try {
                healthAtlasFragment.view?.let {
                    val progressBar = it.findViewById<ProgressBar?>(ru.garrera.cardio_m.R.id.progressBar)
                    progressBar?.hide()
                }
                records = ArrayList<EcgSimple>()
                records.addAll(items.toList())
                healthAtlasFragment.updateAdapter(records)
                if (needOpenRecord != -1L) {
                    if (healthAtlasFragment.openRecord(needOpenRecord)) {
                        needOpenRecord = -1L
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads the records currently held by the atlas pager; it throws unless the atlas view exists
     * and the pager's adapter is an EcgRecordsAdapter.
     */
    private val currentUserRecords: List<EcgSimple>
        get() = (healthAtlasFragment.view!!.findViewById<ViewPager>(ru.garrera.cardio_m.R.id.ecgRecordsPager).adapter as EcgRecordsAdapter).items

    override fun onHealthAtlasClose() {}

    override fun onHealthAtlasOpen() {}

    override fun onHealthAtlasSendOnEmailClick(realId: Long) {
        sendOnEmailFragment.ecgId = realId
        viewState.setActiveFragment(sendOnEmailFragment)
    }

    /**
     * auto_hr uses the manual_hr interpretation entry. The entry found is changed in place with
     * this record's value and date, so the shared table keeps the last clicked value. Only records
     * that have an id are passed on, as a list of ids.
     */
    override fun onHealthAtlasParameterClick(ecgRecord: EcgSimple, parameter: String?, paramValue: Float?) {
        var parameter = parameter
        if (parameter == "auto_hr") {
            parameter = "manual_hr"
        }
        val interpret = parametersTable?.firstOrNull { it.name == parameter }
        interpret?.value = paramValue
        interpret?.date = ecgRecord.indicationsDate
        viewState.openParameterActivity(currentUserRecords.filter { it.id != null}.map { it.id!! }, interpret, ecgRecord.indicationsDate)
    }

    /**
     * Negative ids are ignored. The delete request runs only after the user confirms in the view's
     * dialog. A successful delete reloads the list from Realm.
     */
    override fun onDeleteThisEcg(realId: Long) {
        if (realId > -1) {
            viewState.onAskDeleteEcg(realId, {
                viewState.showProgressDialog()
                apiRequest(cardioApi.deleteEcg(realId),
                        onSuccess = {
                            viewState.cancelProgressDialog()
                            updateHealthAtlas()
                        },
                        onError = { res, _ ->
                            viewState.cancelProgressDialog()
                            viewState.showMessage(app.getString(res))
                        })
            })
        }
    }

    /**
     * An empty recipient does nothing beyond hiding the keyboard. On success the comment field is
     * cleared, which needs the email fragment's view, and the screen goes back.
     */
    override fun onSendOnEmailClick(recipient: String, comment: String, ecgId: Long) {
        viewState.hideKeyboard()
        if (recipient.isNotEmpty()) {
            viewState.showMessage(String.format(app.getString(R.string.sending_on), recipient))
            viewState.showProgressDialog()
            val body = JsonObject()
            body.addProperty("comment", comment)
            body.addProperty("email", recipient)
            apiRequest(cardioApi.sendEcgOnEmail(ecgId, body),
                    onSuccess = {
                        sendOnEmailFragment.view?.findViewById<EditText>(ru.garrera.cardio_m.R.id.commentEditText)?.text?.clear()
                        viewState.showMessage(app.getString(R.string.result_has_sended))
                        viewState.cancelProgressDialog()
                        viewState.pressBack()
                    }, onError = { res, body ->
                viewState.showMessage(app.getString(res))
            })
        }
    }

    /**
     * Starts record sync once the service reports that it is running.
     */
    override fun onServiceStarted() {
        SyncService.startSynchronization(app)
    }


    /**
     * The 300 ms delay gives the atlas fragment time to create its view, because
     * setHealthAtlasItems ignores a fragment without one.
     */
    fun openHealthAtlasAfterRecord() {
        healthAtlasFragment.setForceUpdateAtlas(true)
        viewState.setActiveFragment(healthAtlasFragment)
        Handler().postDelayed({ updateHealthAtlas() }, 300)
    }

    /**
     * Copies the loaded records into the calendar's own list, so later paging must call this
     * again; addHealthAtlasItems does that while the calendar is visible.
     */
    private fun updateCalendar() {
        calendarFragment.ecgRecords.clear()
        calendarFragment.ecgRecords.addAll(records)
        calendarFragment.updateCalendar()
    }

    /**
     * The date is set after the fragment becomes active and before its list is refilled.
     */
    override fun onOpenCalendarClick(ecgSimple: EcgSimple) {
        viewState.setActiveFragment(calendarFragment)
        calendarFragment.setIndicationsDate(ecgSimple.indicationsDate)
        updateCalendar()
    }

    /**
     * Switches back to the atlas and, after 300 ms for the view to exist, moves the pager to the
     * record's position in the adapter. A null adapter moves to the first page.
     */
    override fun onCalendarDayClick(ecgRecord: EcgSimple) {
        viewState.setActiveFragment(healthAtlasFragment)
        Handler().postDelayed({
            val adapter = healthAtlasFragment.view!!.findViewById<ViewPager>(ru.garrera.cardio_m.R.id.ecgRecordsPager).adapter as? EcgRecordsAdapter
            healthAtlasFragment.view!!.findViewById<ViewPager>(ru.garrera.cardio_m.R.id.ecgRecordsPager)
                    .setCurrentItem(adapter?.items?.indexOf(ecgRecord) ?: 0, true)
        }, 300)
    }

    override fun startRecordSync() {
        SyncService.startSynchronization(app)
    }

    /**
     * Uses the stored firmware url once. It is cleared after being handed to the fragment, so a
     * second call without a new check returns early.
     */
    override fun startFirmwareUpdate() {
        Log.d(javaClass.simpleName, "startFirmwareUpdate: SharedPreference.firmwareUpdateUrl = ${SharedPreference.firmwareUpdateUrl}")
        if (SharedPreference.firmwareUpdateUrl == null) {
            Log.i("firmware update", "Shared Preference - url is empty")
            return
        }
        firmwareUpdateFragment.url = SharedPreference.firmwareUpdateUrl
        viewState.setActiveFragment(firmwareUpdateFragment)
        SharedPreference.firmwareUpdateUrl = null
    }

    /**
     * Resets the virtual-sync counter before starting, so the receiver handles the first failure
     * of this run.
     */
    override fun syncVirtRecords(done: () -> Unit) {
        countVirtFaliled = 0
        SyncService.startVirtualSynchronization(app)
    }

    /**
     * A null user throws. If the removed patient is the one being shown, atlasId reverts to the
     * own account and the atlas is flagged for refresh before the user reload.
     */
    override fun onCancelObservingClick(user: UserModel?) {
        if (user == null) throw Exception("onCancelObservingClick")
        viewState.showProgressDialog()
        apiRequest(cardioApi.cancelObservable(user.id!!),
                onSuccess = {
                    if (user.id == SharedPreference.atlasId) {
                        SharedPreference.atlasId = SharedPreference.appUserId
                        SharedPreference.needRefreshHealthAtlas = true
                    }
                    updateUser {
                        viewState.showMessage(app.getString(R.string.patient_has_deleted))
                        // The id is dropped and the result assigned back through the property
                        // setter; a null list stays null.
                        SharedPreference.patientsWithDisabledNotifications = SharedPreference.patientsWithDisabledNotifications?.minus(user.id!!)
                        openHealthAtlas(SharedPreference.appUserId!!)
                    }
                },
                onError = { errorRes, errorBody ->
                    viewState.cancelProgressDialog()
                    viewState.showMessage(app.getString(errorRes))
                })
    }

    /**
     * Rebuilds the drawer from the cached user. Identifier 0 marks active patients, 1 waiting
     * patients, 2 the own profile and 3 the add-patient entry; onAccountSelectClick dispatches on
     * these values.
     */
    internal fun updateDrawerAccountsList() {
        Log.i(javaClass.simpleName, "updateDrawerAccountsList: update")
        viewState.clearProfileAdapter()
        val list = ArrayList<ProfileAdapter.ProfileItem>()
        // Local helper that both builds an item and appends it to list, so the drawer order
        // follows the call order below. The name comes from user_info first, then the top-level
        // name, then a placeholder; a null phone is formatted as an empty string.
        fun createProfile(identifier: Int, item: UserModel?, drawable: Int? = null): ProfileAdapter.ProfileItem {
            val userName = item?.user_info?.name ?: item?.name ?: app.getString(R.string.no_name)
            val userId = item?.id
            val userPhone = formatPhone(item?.phone)
            val profileItem = ProfileAdapter.ProfileItem(userId, identifier, userName, userPhone, drawable)
            Log.d(javaClass.simpleName, "create profile "+profileItem)
            list.add(profileItem)
            return profileItem
        }

        appUser?.activePatients?.forEach {
            createProfile(0, it)
        }

        appUser?.waitingPatients?.forEach {
            createProfile(1, it)
        }
        // The own entry is built here with the own id, so the atlasId match below can select it.
        val myProfileItem = UserModel().apply {
            user_info = UserInfo().apply { name = app.getString(R.string.my_profile) }
            id = SharedPreference.appUserId
        }
        myProfile = createProfile(2, myProfileItem, R.drawable.ic_profile)
        // Id -1 keeps the add-patient entry from matching any real atlasId.
        val addObserver = UserModel().apply {
            name = app.getString(R.string.add_patient)
            id = -1L
        }
        createProfile(3, addObserver, R.drawable.ic_add_new)
        viewState.setProfilesList(list.toTypedArray())
        Log.d(javaClass.simpleName, "updateDrawerAccountsList: SharedPreference.atlasId = ${SharedPreference.atlasId}")
        // The entry whose userId equals atlasId is highlighted. With no match, for example a null
        // atlasId or a removed patient, the own profile is highlighted.
        val atlasId = SharedPreference.atlasId
        val selectedProfile = list.firstOrNull { it.userId == atlasId } ?: this.myProfile!!
        viewState.setActiveProfile(selectedProfile)
    }

    /**
     * These wrappers run the dialog calls through the view's UI runner, so callers on any thread
     * can use them.
     */
    override fun showProgressDialog() {
        viewState.doItOnUi { viewState.showProgressDialog() }
    }

    override fun cancelProgresDialog() {
        viewState.doItOnUi { viewState.cancelProgressDialog() }
    }


    /**
     * Edits a detached copy of the stored user, then sends only the fields that differ from the
     * stored user.
     */
    override fun onSaveParametersClick(name: String, weight: Int?, height: Int?, birthday: Date, gender: String) {
        val userModel = appUser?.let { database.copyFromRealm(it) } as UserModel?

        userModel?.name = name
        userModel?.weight = weight
        userModel?.height = height
        userModel?.birth_date = birthday
        // Gender labels are matched against the localized strings; anything else, including null,
        // becomes "m".
        userModel?.gender = when (gender) {
            app.getString(R.string.female) -> "f"
            app.getString(R.string.male) -> "m"
            else -> {
                "m"
            }
        }

        // The ?. calls above let a missing user reach this throw instead of failing earlier.
        if (userModel == null) throw Exception("userModel is null")
        val body = JsonObject()
        // Each field follows one rule against the stored user: a value cleared to null is sent as
        // an explicit JSON null, a changed value is sent, and unchanged or both-null fields are
        // left out. Example: stored weight 70 with new 72 sends "weight":72; with new null it
        // sends "weight":null; 70 and 70 sends nothing. Phone is compared with the top-level
        // field; the others are compared with user_info.
        if (appUser?.user_info?.name != null && userModel.name == null) {
            body.add("name", JsonNull.INSTANCE)
        } else if (!(appUser?.user_info?.name == null && userModel.name == null) && appUser?.user_info?.name != userModel.name) {
            body.addProperty("name", userModel.name ?: "")
        }
        if (appUser?.phone != null && userModel.phone == null) {
            body.add("phone", JsonNull.INSTANCE)
        } else if (!(appUser?.phone == null && userModel.phone == null) && appUser?.phone != userModel.phone) {
            body.addProperty("phone", userModel.phone ?: "")
        }
        if (appUser?.user_info?.weight != null && userModel.weight == null) {
            body.add("weight", JsonNull.INSTANCE)
        } else if (!(appUser?.user_info?.weight == null && userModel.weight == null) && appUser?.user_info?.weight != userModel.weight) {
            body.addProperty("weight", userModel.weight ?: 0)
        }
        if (appUser?.user_info?.height != null && userModel.height == null) {
            body.add("height", JsonNull.INSTANCE)
        } else if (!(appUser?.user_info?.height == null && userModel.height == null) && appUser?.user_info?.height != userModel.height) {
            body.addProperty("height", userModel.height ?: 0)
        }
        if (appUser?.user_info?.birth_date != null && userModel.birth_date == null) {
            body.add("birth_date", JsonNull.INSTANCE)
        } else if (!(appUser?.user_info?.birth_date == null && userModel.birth_date == null) && appUser?.user_info?.birth_date != userModel.birth_date) {
            body.addProperty("birth_date", SimpleDateFormat(RetrofitModule.NETWORK_DATE_FORMAT, Locale.US).format(userModel.birth_date) ?: "")
        }
        if (appUser?.user_info?.gender != null && userModel.gender == null) {
            body.add("gender", JsonNull.INSTANCE)
        } else if (!(appUser?.user_info?.gender == null && userModel.gender == null) && appUser?.user_info?.gender != userModel.gender) {
            body.addProperty("gender", userModel.gender ?: "")
        }
        viewState.showProgressDialog()
        // If nothing changed, the body is empty and the request is still sent.
        apiRequest(authApi.updateUser(userModel.id!!, body),
                onSuccess = {
                    database.createOrUpdate(it)
                    viewState.cancelProgressDialog()
                    updateUser()
                    if(checkFullProfile()){
                        viewState.updateBottomMenu()
                    }
                    viewState.showMessage(app.getString(R.string.user_is_updated))
                }, onError = { res, body ->
            viewState.showMessage(app.getString(R.string.user_update_error) + app.getString(res))
        })
    }


    /**
     * Stores the settings screen's choices: the patients with notifications off, then the
     * interval, vibration and auto-record duration values through setAutoRecord.
     */
    override fun onSaveParametersClick(list: HashSet<Long>?, interval: CharSequence?, duration: CharSequence?, vibroSinus: CharSequence?, forceExit: Boolean) {
        SharedPreference.patientsWithDisabledNotifications = list?.toMutableList()
        setAutoRecord(interval, vibroSinus, duration)
        viewState.showMessage(app.getString(R.string.parameters_saved))
    }

    /**
     * Reports whether the given choices differ from what is stored, using the same mappings as the
     * saving code. Example: a stored interval of 30 with the every_hour label maps to 60, so the
     * result is true.
     */
    override fun checkParameters(list: HashSet<Long>?, interval: CharSequence?, duration: CharSequence?, vibroSinus: CharSequence?, forceExit: Boolean): Boolean{
        val vibroList = app.resources.getStringArray(R.array.interval_auto_vibro_sinner_adapter)

        val first = (SharedPreference.patientsWithDisabledNotifications != list?.toMutableList())
        val second = (SharedPreference.autoRecordDuration != (if (duration == app.getString(R.string.ten_minute)) 10L else 5L))
        // Any interval label other than every_hour maps to 30, the same as every_half_hour.
        val third = ((SharedPreference.autoRecordInterval != (if (interval == app.getString(R.string.every_half_hour)){30L} else if(interval == app.getString(R.string.every_hour)){60L}else 30L)))
        // The second entry of the vibration array maps to 600, the third to 0, and any other
        // choice to 1800, so these positions must match the array's order.
        val fourth = SharedPreference.vibronotificationInterval != (if (vibroSinus == vibroList[1])
                10*60L
        else if (vibroSinus == vibroList[2])
            0L
        else
            1800L)
        return (first || second || third || fourth)
    }

    /**
     * Turns the interval and vibration labels into the stored numbers and tells a bound service
     * about the new vibration interval. It also stores the auto-record duration: 10 for the
     * ten_minute label, otherwise 5.
     */
    private fun setAutoRecord(interval: CharSequence?, vibroSinus: CharSequence?, duration: CharSequence? = app.getString(R.string.five_minut)){
        SharedPreference.autoRecordInterval =   if (interval == app.getString(R.string.every_half_hour)){30L} else if(interval == app.getString(R.string.every_hour)){60L}else 30L
        val vibroList = app.resources.getStringArray(R.array.interval_auto_vibro_sinner_adapter)
        SharedPreference.vibronotificationInterval = if (vibroSinus == vibroList[1])
            10*60L
        else if (vibroSinus == vibroList[2])
            0L
        else
            1800L
        // Skipped when no service is bound; the value above is stored either way.
        service?.setVibroInterval()
        Log.i("debug vibro", "${vibroSinus}")
        SharedPreference.autoRecordDuration = (if (duration == app.getString(R.string.five_minute)){5L} else if(duration == app.getString(R.string.ten_minute)){10L}else 5L)
        Log.d(javaClass.simpleName, "onSaveParametersClick: autoRecordDuration = ${SharedPreference.autoRecordInterval} autoRecordsInterval = ${SharedPreference.autoRecordDuration}")
    }

    
    /**
     * Enabling schedules an auto record with 0 as the time and refreshes the atlas; disabling only
     * clears the flag here.
     */
    internal fun updateAutoRecordState(enable: Boolean) {
        SharedPreference.autoRecordEnable = enable
        if (enable) {
            AutoRecordManager.scheduleAutoRecord(0L)
            viewState.updateAtlas()
        }
    }


    
    /**
     * Looks up the account by phone, then sends an observing request. An account that is the own
     * one or already an active patient is refused without a request. A not_found lookup opens a
     * dialog for that phone; other errors show their message.
     */
    override fun onAddObserverClick(observingPhone: String) {
        viewState.hideKeyboard()
        val error: (res: Int, body: String) -> Unit = { res, body ->
            viewState.cancelProgressDialog()
            viewState.showMessage(app.getString(res))
        }
        // A duplicate reported by the invite call itself is shown as an already-sent request.
        val errorInvite: (res: Int, body: String) -> Unit = { res, body ->
            viewState.cancelProgressDialog()
            if (res == R.string.already_add) {
                viewState.showMessage(app.getString(R.string.already_send_request))
            } else {
                viewState.showMessage(app.getString(res))
            }
        }
        showProgressDialog()
        apiRequest(cardioApi.getUserIdByUsername(observingPhone),
                onSuccess = { foundUserId ->
                    if (foundUserId.id.toString() in arrayListOf(appUser?.id.toString()) + (appUser?.activePatients?.map { it.id!!.toString() } ?: arrayListOf<String>())) {
                        error(R.string.already_add, "")
                    } else
                        apiRequest(cardioApi.requestObserving(foundUserId.id!!),
                                onSuccess = {
                                    Log.d(javaClass.simpleName, "observing request sended, initiatorId=${foundUserId.id}")
                                    updateUser {
                                        // The dialog is closed and the screen left only after the
                                        // user reload finishes.
                                        viewState.cancelProgressDialog()
                                        viewState.showMessage(app.getString(R.string.invite_has_delivered))
                                        viewState.pressBack()
                                    }
                                },
                                onError = errorInvite)
                },
                onError = { res, body ->
                    if (res == R.string.not_found) {
                        viewState.cancelProgressDialog()
                        viewState.showAddObserverErrorDialog(observingPhone)
                    } else error(res, "")
                }
        )
    }

  
    /**
     * After the view confirms logout, it goes ahead only when no records are waiting for sync;
     * otherwise the view shows the unsynced-data warning instead.
     */
    override fun onLogoutClick() {
        viewState.ondoLogout {
            if(checkUnSyncRecords()){
                Log.i("check unSync", "none")
                // Auto recording is switched off before the user data is cleared.
                if (SharedPreference.autoRecordEnable) {
                    onForceDisableAutoRecordMode()
                }
                app.clearUserData()

                viewState.openProfileSetupActivity()
            }else{
                viewState.onForceLogoutUnsyncData()
                Log.i("check unSync", "we have")
            }
        }
    }

    /**
     * True when no EcgWaiting rows remain, that is, when nothing is waiting for upload.
     */
    private fun checkUnSyncRecords() : Boolean{
         val realmList = database.realm.where(EcgWaiting::class.java).findAll()
         return realmList.isEmpty()
    }

    /**
     * Logs out whether or not records are pending; deleteAccount also calls this after a
     * successful deletion.
     */
    override fun removeUnsyncData() {
        Log.i("remove listener", "this")
        if (SharedPreference.autoRecordEnable) {
            onForceDisableAutoRecordMode()
        }
        app.clearUserData()

        viewState.openProfileSetupActivity()
    }

    
    override fun onChangePasswordClick() {
        viewState.setActiveFragment(resetPasswordFragment)
    }

    fun openNotificationSettings() {
        viewState.setActiveFragment(notificationFragment)
    }

    override fun onOpenNotificationSetupClick() = this.openNotificationSettings()

    /**
     * The confirmation screen opens only when the reply's ms equals "ok". A captcha_required error
     * with a non-empty body shows the captcha from that body on the restore screen.
     */
    override fun onDoResetPassword(phone: String, captcha: String, captchaPath: String) {
        viewState.hideKeyboard()
        apiRequest(cardioApi.resetPassword(ResetPasswordRequest(phone = phone, captcha_value = captcha, captcha_path = captchaPath)),
                onSuccess = {
                    if (it.ms == "ok") {
                        viewState.setActiveFragment(confirmPasswordCodeFragment, true)
                        confirmPasswordCodeFragment.phone = phone
                    }
                },
                onError = { error, body ->
                    if (error == R.string.captcha_required && body.isNotEmpty()) {
                        restorePasswordFragment.showCaptcha(body)
                    } else viewState.showMessage(app.getString(error))
                }
        )
    }

    /**
     * Sends the SMS code, the new password and the captcha answer; a captcha error redraws the
     * captcha on the confirmation screen.
     */
    override fun onDoChangePassword(phone: String, code: String, password: String, captcha: String?, path: String) {
        viewState.hideKeyboard()
        apiRequest(cardioApi.confirmCode(SmsCodeConfirmRequest(
                code = code,
                phone = phone,
                password = password,
                captcha_path = path,
                captcha_value = captcha ?: ""
        )),
                onSuccess = {
                    viewState.showMessage(app.getString(R.string.password_updated))
                    viewState.pressBack()
                },
                onError = { error, body ->
                    if (error == R.string.captcha_required && body.isNotEmpty()) {
                        confirmPasswordCodeFragment.showCaptcha(body)
                    } else viewState.showMessage(app.getString(error))
                }
        )
    }

    /**
     * Repeats the reset request to get a new code; unlike onDoResetPassword, it stays on the
     * current screen.
     */
    override fun onResendCodePassword(phone: String, captcha: String, path: String) {
        viewState.hideKeyboard()
        apiRequest(cardioApi.resetPassword(ResetPasswordRequest(phone = phone, captcha_value = captcha, captcha_path = path)),
                onSuccess = {
                    if (it.ms == "ok") {
                        viewState.showMessage(app.getString(R.string.message_with_new_password_sended_on_phone))
                    }
                },
                onError = { error, body ->
                    if (error == R.string.captcha_required && body.isNotEmpty()) {
                        confirmPasswordCodeFragment.showCaptcha(body)
                    } else viewState.showMessage(app.getString(error))
                }
        )
    }

    override fun onRestorePasswordClick() {
        viewState.setActiveFragment(restorePasswordFragment)
    }

    /**
     * Checks locally, in order, that the new password is present, the repeat is present, and both
     * are equal. Only then is the request sent, with repeatPassword as the new password, which
     * equals newPassword at that point.
     */
    override fun onChangePasswordClick(oldPassword: String, newPassword: String, repeatPassword: String) {
        if (newPassword.isEmpty()) {
            viewState.showMessage(app.getString(R.string.enter_new_password))
        } else if (repeatPassword.isEmpty()) {
            viewState.showMessage(app.getString(R.string.enter_new_password_again))
        } else if (newPassword != repeatPassword) {
            viewState.showMessage(app.getString(R.string.passwords_dont_match))
        } else {
            viewState.showProgressDialog()
            apiRequest(authApi.updatePassword(UpdatePasswordRequest(
                    old_password = oldPassword,
                    new_password = repeatPassword)
            ),
                    onSuccess = {
                        resetPasswordFragment.clearFields()
                        viewState.showMessage(app.getString(R.string.password_updated))
                        viewState.setActiveFragment(settingsFragment)
                        viewState.cancelProgressDialog()
                    },
                    onError = { res, body ->
                        viewState.showMessage(app.getString(R.string.password_update_error) + app.getString(res))
                    }
            )
        }
    }

    /**
     * Undoes onFirstViewAttach: the three receivers are unregistered, then the database is closed
     * and SyncService is stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        app.unregisterReceiver(updateUserBroadcastReceiver)
        app.unregisterReceiver(recordsSyncBroadcastReceiver)
        app.unregisterReceiver(bluetoothServiceMessagesListenerBroadcastReceiver)
        database.close()
        app.stopService(Intent(app, SyncService::class.java))
    }

    /**
     * Accepting reloads the user and settings so the new patient appears; declining only reports
     * the result.
     */
    fun onObservingRequestResponse(accept: Boolean, initiatorId: Long) {
        viewState.showProgressDialog()
        if (accept) {
            apiRequest(cardioApi.acceptObservingRequest(initiatorId),
                    onSuccess = {
                        viewState.showMessage(app.getString(R.string.request_accepted))
                        viewState.cancelProgressDialog()
                        updateUser({ updateSettings(it) })
                    },
                    onError = { res, body ->
                        viewState.showMessage(app.getString(R.string.request_accept_error) + app.getString(res))
                        viewState.cancelProgressDialog()
                    }
            )
        } else {
            apiRequest(cardioApi.cancelObservingRequest(initiatorId),
                    onSuccess = {
                        viewState.showMessage(app.getString(R.string.request_canceled))
                        viewState.cancelProgressDialog()
                    },
                    onError = { res, body ->
                        viewState.showMessage(app.getString(R.string.request_cancel_error) + app.getString(res))
                        viewState.cancelProgressDialog()
                    }
            )
        }
    }

    /**
     * The add-patient entry (identifier 3) is not remembered, so after its screen opens the drawer
     * highlight returns to the last real profile, or to the own one.
     */
    fun onAccountSelectClick(profile: ProfileAdapter.ProfileItem) {
        if(profile.identifier != 3) {
            this.lastSelectedProfile = profile
        }
        Log.d(javaClass.simpleName, "profile = " + profile.superString())
        when (profile.identifier) {
            // The own profile opens by the stored own id rather than the item's id.
            2 -> openHealthAtlas(SharedPreference.appUserId!!)
            0, 1 -> openHealthAtlas(profile.userId!!)
            3 -> {
                viewState.setActiveFragment(addObserverFragment)
                viewState.setActiveProfile(this.lastSelectedProfile ?: myProfile!!)
            }
        }
    }

    /**
     * Cancels an observer's access, reloads the user and settings, and drops the id from the list
     * of patients with notifications off.
     */
    private fun removeObserver(observerId: Long) {
        Log.d(javaClass.simpleName, "Trying to remove observer, observerId=$observerId")
        apiRequest(cardioApi.cancelObservingRequest(observerId),
                onSuccess = {
                    updateUser({ updateSettings(it) })
                    SharedPreference.patientsWithDisabledNotifications = SharedPreference.patientsWithDisabledNotifications?.minus(observerId)
                    Log.d(javaClass.simpleName, "remove observer successfully, observerId=$observerId")
                },
                onError = onError)
    }

    /**
     * Mirrors onCancelObservingClick: if the removed person is the one shown, the atlas falls back
     * to the own account before the reload.
     */
    private fun removeObservable(observableId: Long) {
        apiRequest(cardioApi.cancelObservable(observableId),
                onSuccess = {
                    if (observableId == SharedPreference.atlasId) {
                        SharedPreference.atlasId = SharedPreference.appUserId
                        SharedPreference.needRefreshHealthAtlas = true
                    }
                    updateUser({ updateSettings(it) })
                    SharedPreference.patientsWithDisabledNotifications = SharedPreference.patientsWithDisabledNotifications?.minus(observableId)
                    Log.d(javaClass.simpleName, "remove observable successfully, observableId=$observableId")
                },
                onError = onError)
    }

    override fun onTermsLinkClick() {
        viewState.setActiveFragment(termsFragment)
    }

    /**
     * Gives the profile fragment the cached user before showing it.
     */
    override fun changeProfile() {
        val fragment = profileFragment
        fragment.setUser(appUser)
        viewState.setActiveFragment(fragment)
    }

    override fun onAboutAppClick() {
        viewState.setActiveFragment(aboutFragment)
    }

    /**
     * Requests the next page of records from the server when more records exist than are loaded.
     * @return true if the request was sent
     */
    fun changeSelectedPage(ecgSimpleCount: Int = records.size): Boolean {
        // Fetches the next server page only when the last local count exceeds what is loaded and
        // no request is running. Example: ecgCount 45 with 20 loaded asks for offset 20 and passes
        // the 20 already loaded, so the pager shifts by the records added.
        if (ecgCount > ecgSimpleCount && !isProgress) {
            val ecgRecordUserId = healthAtlasFragment.selectedUser?.id
            isProgress = true
            // The dialog is shown only while the atlas is on screen.
            if (healthAtlasFragment.view != null) viewState.showProgressDialog()
            apiRequest(cardioApi.getSimpleEcgList(ecgRecordUserId, start = ecgSimpleCount),
                    onSuccess = ChangeSelectedPageCallback(this, ecgSimpleCount),
                    onError = { res, body ->
                        isProgress = false
                        viewState.cancelProgressDialog()
                    }
            )
            return true
        }
        return false
    }

    /**
     * Appends the page to records and refreshes the calendar and parameter graph only if their
     * views exist. Last, it gives the atlas the full list and the remaining count.
     */
    internal fun addHealthAtlasItems(items: ArrayList<EcgSimple>, ecgLastNumber: Int) {
        records.addAll(items)
        viewState.cancelProgressDialog()
        if (calendarFragment.view != null) updateCalendar()
        if(mainParameterFragment.view != null) updateParameter(items)
        healthAtlasFragment.addItemInAdapter(records,ecgLastNumber)
    }

    private fun updateParameter(records: List<EcgSimple>) {
        mainParameterFragment.updateGraphic(records)
    }

    /**
     * The confirmation dialog names the observer by name, then by phone, then with an empty
     * string.
     */
    override fun onDeleteObserverClick(observer: UserModel) {
        val action = {
            removeObserver(observer.id!!)
        }
        viewState.showRemoveObserverDialog(observer.user_info?.name ?: observer.user_info?.phone ?: "", action)
    }

    override fun onDeleteObservableClick(observable: UserModel) {
        val action = {
            removeObservable(observable.id!!)
        }
        viewState.showRemoveObservableDialog(observable.user_info?.name ?: observable.user_info?.phone ?: "", action)
    }


    /**
     * A new fragment is built each time, so no earlier parameter or date selection carries over.
     */
    fun openMainParameterFragment(parameter: FullInterpret?, date: Date?) {
        mainParameterFragment = MainParameterFragment()
        mainParameterFragment.setParameter(parameter)
        mainParameterFragment.recordId = date
        mainParameterFragment.records = records
        viewState.setActiveFragment(mainParameterFragment)
    }

    fun openChssList() {
        viewState.setActiveFragment(chssListFragment)
    }

    /**
     * A failed load still calls loadHrLog with an empty list, so the list screen always gets a
     * result.
     */
    fun requestHrLog() {
        apiRequest(cardioApi.getHrLog(),
                onSuccess = {
                    loadHrLog(it.items ?: ArrayList())
                },
                onError = { _, _ -> loadHrLog(ArrayList()) }
        )
    }

    /**
     * Ignored while the list fragment has no view.
     */
    private fun loadHrLog(items: ArrayList<HrRecordModel>) {
        if (chssListFragment.view != null) chssListFragment.loadRecords(items)
    }

    /**
     * Success does nothing; a failure pushes an empty list to the visible list.
     */
    fun sendHrLog(hrRecord: HrRecordModel) {
        apiRequest(cardioApi.postHrLog(hrRecord),
                onSuccess = {},
                onError = { res, body -> loadHrLog(ArrayList()) }
        )
    }

    fun showMonitoringManual() {
        viewState.setActiveFragment(monitoringManualFragment)
    }

    /**
     * When auto recording is on, it is turned off only after the dialog confirms. Otherwise a new
     * long-wearing fragment is built and shown, and onEnableLongWearingModeClick completes the
     * switch.
     */
    fun onChangeAutoRecordModeItemClick() {
        if (SharedPreference.autoRecordEnable) {
            viewState.showAutoRecordDisableDialog {
                updateAutoRecordState(false)
                viewState.setAutoRecordModeItemStatus(false)
            }
        } else {
            longWearingModeFragment = LongWearingModeFragment(app.getString(R.string.Rezhim_dlitelnogo_noshenija))
            viewState.setActiveFragment(longWearingModeFragment!!)
        }
    }


    /**
     * Turns auto recording off without a dialog; logout and removeUnsyncData use this.
     */
    fun onForceDisableAutoRecordMode() {
        updateAutoRecordState(false)
        viewState.setAutoRecordModeItemStatus(false)
    }

    private val notificationFragment = SettingsNotificationFragment()
    private var longWearingModeFragment: LongWearingModeFragment? = null


    /**
     * A null user changes nothing.
     */
    internal fun updateSettings(user: UserModel?) {
        Log.d(javaClass.simpleName, "updateSettings")

        user?.let { settingsFragment.setParams(it) }

        user?.let { profileFragment.setProfileParams(it) }
    }

    override fun onCancelLongWearingModeClick() {
        viewState.pressBack()
    }

    /**
     * Read from the database on every access, so it reflects the last stored copy; null when
     * appUserId is unset or that user is not stored.
     */
    internal val appUser: UserModel?
        get() = database.findById(UserModel::class.java, SharedPreference.appUserId)

    /**
     * Auto recording is enabled only in the callback the view runs after the module connects.
     */
    override fun onEnableLongWearingModeClick(errorAmount: Int?) {
        SharedPreference.isLongWearingLeadErrorRequired = true
        viewState.doAfterModuleConnect {
            updateAutoRecordState(true)
            viewState.setAutoRecordModeItemStatus(true)
        }
    }

    /**
     * On success, local data is cleared and the profile setup opens, as in a forced logout.
     */
    override fun deleteAccount() {
        viewState.onAskDeleteAccount {
            viewState.showProgressDialog()
            apiRequest(cardioApi.deleteMyAccount(SharedPreference.appUserId.toString()),
                    onSuccess = {
                        viewState.cancelProgressDialog()
                        removeUnsyncData()
                    },
                    onError = { res, _ ->
                        viewState.cancelProgressDialog()
                        viewState.showMessage(app.getString(res))
                    })
        }
    }

    /**
     * Accepts a waiting observer, then reloads the user so the drawer and settings lists update.
     */
    override fun onAcceptObserverClick(observer: UserModel) {
        viewState.showProgressDialog()
        apiRequest(cardioApi.acceptObservingRequest(observer.id!!),
                onSuccess = {
                    viewState.cancelProgressDialog()
                    updateUser({ updateSettings(it) })
                },
                onError = { res, _ ->
                    Log.d(javaClass.simpleName, "onAcceptObserverClick: $res")
                    viewState.showMessage(app.getString(res))
                }
        )
    }

    /**
     * Rejection waits for confirmation in a dialog titled with the observer's name, or an empty
     * string.
     */
    override fun onRejectObserverClick(observer: UserModel) {
        val onYes: () -> Unit = {
            rejectWaitingObserver(observer)
            Log.d(javaClass.simpleName, "onRejectObserverClick: observer rejected, observer=$observer")
        }
        val name = observer.user_info?.name ?: ""
        viewState.showRejectWaitingObserverDialog(name, onYes)
    }

    private fun rejectWaitingObserver(observer: UserModel) {
        viewState.showProgressDialog()
        apiRequest(cardioApi.cancelObservingRequest(observer.id!!),
                onSuccess = {
                    viewState.cancelProgressDialog()
                    updateUser({ updateSettings(it) })
                },
                onError = { res, _ ->
                    Log.d(javaClass.simpleName, "onAcceptObserverClick: $res")
                    viewState.showMessage(app.getString(res))
                }
        )
    }

    /**
     * Acts only when auto recording is on. It schedules one 10 000 ms from now, since
     * System.currentTimeMillis is in milliseconds, then shows the stored marker as HH:mm; a marker
     * at 14:05 reads "14:05".
     */
    fun onChangeAutoRecordModeItemLongPressed() {
        if (SharedPreference.autoRecordEnable) {
            AutoRecordManager.scheduleAutoRecord(System.currentTimeMillis() + 1000 * 10)
            val nextAlarm = Date(SharedPreference.autoRecordMarker!!)
            val format = SimpleDateFormat("HH:mm", Locale.US)
            viewState.showMessage(String.format(app.getString(R.string.Avtomaticheskoe_snjatie_v_dateFormatformatdate), format.format(nextAlarm)))
            Log.d(javaClass.simpleName, "onChangeAutoRecordModeItemLongPressed: nextAlarm = $nextAlarm Shared = ${Date(SharedPreference.autoRecordMarker ?: 0)}")
        }
    }

    /**
     * Dispatches notification and system intents by action; unknown actions and a null intent are
     * ignored.
     */
    fun onIntent(intent: Intent?) {
        Log.d(javaClass.simpleName, "onIntent: $intent action = ${intent?.action}")
        if (intent != null) {
            when (intent.action) {
                "open_requests_observing_list" -> {
                    // When the app is paused, the user is reloaded and settings open at once.
                    // Otherwise the flag leaves the opening to the user-load callback in
                    // onFirstViewAttach.
                    if (SharedPreference.isAppPause) {
                        updateUser({
                            updateSettings(it)
                            openSettings()
                        })
                    } else {
                        openSettingsObservers = true
                    }
                }
                "action_update_list_observers" -> {
                    updateUser(function1 = { updateDrawerAccountsList() })
                }
                "battery_dialog" -> {
                    viewState.showLogBatteryDialog(intent.getIntExtra("charge", 0))
                }
                "e_v_o" -> {
                    // Opened 300 ms later through a Handler on the calling thread's looper.
                    Handler().postDelayed({
                        viewState.openMonitoringFragment()
                    }, 300)
                }
                "lost_connection" -> {
                    Handler().postDelayed({
                        viewState.openConnectionLostFragment()
                    }, 300)
                }
                "auto_recors_eror" -> {
                    viewState.showAutoRecordErrorDialog()
                }
                "action_error_upload_usb" -> {
                    // A missing user gives 0, which openHealthAtlas turns into the own id; the
                    // list is reloaded 300 ms later.
                    val userId = appUser?.id ?: 0L
                    openHealthAtlas(userId)
                    Handler().postDelayed({ updateHealthAtlas() }, 300)
                }
                "e_v_r" -> {
                    // Both extras default to -1, and the dialog appears only when both are
                    // present. For the own user the dialog gets null instead of the u_n text.
                    val ecgId = intent.getLongExtra("_e", -1)
                    val userId = intent.getLongExtra("_u", -1)
                    val vibroType = intent.getStringExtra("u_n")
                    if (userId != -1L && ecgId != -1L) {
                        viewState.showNonStandartHeartActivityDialog(if (userId == SharedPreference.appUserId) null else vibroType, { openRecord(userId, ecgId) })
                    }
                }
            }
        }
    }

    /**
     * atlasId is cleared for the own account so openHealthAtlas sees a change, writes the id back
     * and forces a reload. needOpenRecord makes the next list load open ecgId.
     */
    private fun openRecord(userId: Long, ecgId: Long) {
        SharedPreference.atlasId = if (userId == SharedPreference.appUserId) null else userId
        needOpenRecord = ecgId
        openHealthAtlas(userId)
        updateHealthAtlas()
    }

    /**
     * Compares the module's firmware version with the newest listed one, stores its url or null,
     * and reports whether an update exists. Both paths put a bound service into background mode
     * and close the progress dialog.
     */
    override fun checkFirmwareUpdate(hasUpdateCallback: (hasUpdate: Boolean) -> Unit) {
        val fromSettings = Ref.BooleanRef().apply { element = true }
        apiRequest(cardioApi.getFirmwareUpdates(),
                onSuccess = FirmwareUpdateResponseHandler(this, fromSettings, hasUpdateCallback),
                onError = { _, _ ->
                    if (fromSettings.element) service?.setBackgroundMode(true)
                    SharedPreference.firmwareUpdateUrl = null
                    viewState.cancelProgressDialog()
                    hasUpdateCallback.invoke(false)
                })
    }

    /**
     * Runs the check from a new thread; the dialog is shown only when an update exists.
     */
    fun checkFirmwareAndOpenDialog(context: Context) {
        Thread(FirmwareCheckRunnable(this, context)).start()
    }

    /**
     * Fetches the url and goes straight to startFirmwareUpdate, which returns early if the server
     * gave none.
     */
    override fun startForceUpdate() {
        apiRequest(cardioApi.getFirmwareUpdates(),
                onSuccess = ForceUpdateResponseHandler(this),
                onError = { _, _ ->
                    SharedPreference.firmwareUpdateUrl = null
                    viewState.cancelProgressDialog()
                })
    }

    /**
     * A missing service or disabled Bluetooth reports a connection error and asks the user to
     * enable Bluetooth. A bound but unconnected service clears the stored url and starts the
     * update on a new thread; a connected one starts it at once.
     */
    override fun startFirmwareUpdate(firmwareUrl: String, updateListener: FirmwareUpdateTask.UpdateListener) {
        if (service == null || !service!!.isBLEEnabled) {
            updateListener.onUpdateError(FirmwareUpdateTask.UpdateError.DEVICE_CONNECTION_ERROR)
            viewState.requestEnableBluetooth()
        } else if (service != null && !service!!.isConnected) {
            viewState.showProgressDialog()
            SharedPreference.firmwareUpdateUrl = null
            val thread = Thread {
                viewState.cancelProgressDialog()
                service?.startFirmwareUpdate(firmwareUrl, updateListener)
            }
            thread.start()
        } else {
            viewState.cancelProgressDialog()
            service?.startFirmwareUpdate(firmwareUrl, updateListener)
        }
    }

    fun sendDeviceState(deviceStateDetail: DeviceStates) {
        sendState(cardioApi, deviceStateDetail)
    }

    /**
     * With a bound service and Bluetooth off, asks the user to turn it on and opens settings; with
     * no service bound it does nothing.
     */
    override fun checkBluetoothEnabled(): Unit {
        Log.i("Bluetooth state", "service is connect: ${service?.isConnected}")
        if (service != null && !service!!.isBLEEnabled) {
            viewState.showMessage(app.getString(R.string.turn_on_bluetooth_please))
            this.openSettings()
        }
    }

    fun updateObserver() {
        // Reloads the user and pushes it into the settings and profile fragments.
        updateUser(this::updateSettings)
    }

    /**
     * Looks for pending USB records that have vrGroupStart set. When there are none, the
     * notification with that id is cancelled.
     */
    fun checkRealmVirtRecords(): Boolean {
        val realmList = database.realm.where(EcgWaiting::class.java).equalTo("type", "USB".lowercase()).isNotNull("vrGroupStart")?.findAll()
        val hasRecords = realmList != null && realmList.isNotEmpty()
        if (!hasRecords) {
            NotificationHelper.cancel(app, 786)
        }
        return hasRecords
    }

    /**
     * Checks Wi-Fi, then mobile data, then the active network, and returns true as soon as one is
     * connected.
     */
    fun checkOnline(): Boolean {
        var result = false

        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (wifi != null && wifi.isConnected) {
            result = true
        } else {
            val mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            if (mobile != null && mobile.isConnected) {
                result = true
            } else {
                val network = cm.activeNetworkInfo
                if (network != null && network.isConnected) {
                    result = true
                }
            }
        }

        return result
    }

    /**
     * False when no user is stored, so a missing user never counts as a full profile.
     */
    fun checkFullProfile(): Boolean {
        Log.i("add buttons", "${appUser?.isNotFullProfile == false}")
        return appUser?.isNotFullProfile == false
    }

}
