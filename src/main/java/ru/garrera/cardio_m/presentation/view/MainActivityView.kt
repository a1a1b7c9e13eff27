/*
 * Declares the calls the main screen's presenter makes on its view. They cover navigation to
 * screens and fragments, confirmation and status dialogs that carry the callbacks for the user's
 * answer, profile list updates, and the start of a USB download. Calls reach the view through a
 * view state that first records each one as a command. The strategy chosen here therefore decides
 * how a call is kept and replayed to a view that attaches later.
 */
package ru.garrera.cardio_m.presentation.view

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import io.realm.Realm
import ru.garrera.cardio_m.model.FullInterpret
import ru.garrera.cardio_m.model.Preset
import ru.garrera.cardio_m.record.UsbRecordManager
import ru.garrera.cardio_m.ui.adapter.ProfileAdapter
import ru.garrera.cardio_m.ui.fragment.ProfileSttingsFragment
import ru.garrera.cardio_m.ui.fragment.SettingsFragment
import java.util.Date

/**
 * Applies AddToEndStrategy to every method declared in this interface. Each call is appended to
 * the view state's queue and replayed, in call order, to any view that attaches afterwards. The
 * methods inherited from FragmentManagerView get the strategy that the view state names for each
 * of their commands.
 */
@StateStrategyType(AddToEndStrategy::class)
interface MainActivityView: FragmentManagerView {

    fun setActiveAttachModuleFragment()
    /**
     * The default of 0 for duration is declared only here. Callers that omit it pass 0, and the
     * view state's override stores and forwards whatever value actually arrives.
     */
    fun showMessage(message: String, duration: Int = 0)
    fun openProfileSetupActivity()
    fun pressBack()
    fun openParameterActivity(id: List<Long>, parameter: FullInterpret?, recordId: Date?)
    fun showRemoveObserverDialog(observerName: String, action: () -> Unit)
    fun showRemoveObservableDialog(observableName: String, action: () -> Unit)
    fun showRejectWaitingObserverDialog(observerName: String, action: () -> Unit)
    fun setAutoRecordModeItemStatus(isActive: Boolean)
    fun openMonitoringFragment()
    fun showBluetoothServiceStoppedDialog()
    fun inflateSettingsLayout(settingsFragment: SettingsFragment, profileFragment: ProfileSttingsFragment)
    fun showAutoRecordDisableDialog(onDisableAutoRecordClick: () -> Unit)
    fun doAfterModuleConnect(action: () -> Unit)
    fun updateObservingModeState(isObservingMode: Boolean)
    fun clearProfileAdapter()
    fun setProfilesList(profiles: Array<ProfileAdapter.ProfileItem>)
    fun setActiveProfile(profile: ProfileAdapter.ProfileItem)
    fun setSelectedProfileByUserId(userId: Long)
    fun showLogBatteryDialog(percentageCharge: Int)
    fun showNonStandartHeartActivityDialog(name: String?, onPositiveButtonClick: () -> Unit)
    fun openConnectionLostFragment()
    fun showLongWearingModeEnabled()
    fun onActiveUserChange(userId: Long)
    fun onForceLogoutUnsyncData()
    /**
     * A call without presetsRealm passes null. The view state keeps that null in its command and
     * forwards it unchanged on both the first delivery and any replay.
     */
    fun startUsbDownload(presets: List<Preset>, recordManager: UsbRecordManager, presetsRealm: Realm? = null)
    fun showUsbDownloadCompleteDialog()
    fun resumeUsbDownloadDialog(onResume: () -> Unit, onCancel: () -> Unit)
    fun ondoLogout(doLogout: () -> Unit)
    fun onAskDeleteAccount(doDelete: () -> Unit)
    fun doItOnUi(doIt: () -> Unit)
    fun onAskDeleteEcg(ecgId: Long, doDelete: () -> Unit)
    fun onDeleteAllRecords(doDelete: () -> Unit)
    fun showAutoRecordErrorDialog()
    fun updateAtlas()
    fun updateBottomMenu()

}
