/*
 * Stands between the main screen's presenter and its views. Each MainActivityView call is wrapped
 * in a ViewCommand, handed to the command queue, forwarded to every attached view, and then
 * reported back to the queue. The strategy class named in each command decides whether the queue
 * keeps it. With AddToEndStrategy every call stays in order, so a view that attaches later has the
 * whole sequence replayed through the commands' apply methods. With OneExecutionStateStrategy a
 * command is dropped once it has reached a view. Every override builds a command of its own
 * matching inner class, and that command's apply repeats exactly the call the override forwarded.
 */
package ru.garrera.cardio_m.presentation.view

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import io.realm.Realm
import ru.garrera.cardio_m.model.FullInterpret
import ru.garrera.cardio_m.model.Preset
import ru.garrera.cardio_m.record.UsbRecordManager
import ru.garrera.cardio_m.ui.adapter.ProfileAdapter
import ru.garrera.cardio_m.ui.fragment.BaseFragment
import ru.garrera.cardio_m.ui.fragment.ProfileSttingsFragment
import ru.garrera.cardio_m.ui.fragment.SettingsFragment
import java.util.Date

/**
 * MvpViewState supplies mViews, the set of views now attached, and mViewCommands, the queue of
 * recorded commands. The backtick-quoted name lets the $$ characters stand in a Kotlin class name.
 * Implementing MainActivityView lets the presenter call this object just as it would call a real
 * view.
 */
class `MainActivityView$$State`: MvpViewState<MainActivityView>(), MainActivityView {

    /**
     * Every override below follows the same three steps: record, forward, report. Because
     * recording comes before the attached-views check, a call made while no view is attached is
     * still queued and reaches the next view that attaches.
     */
    override fun setActiveAttachModuleFragment() {
        val setActiveAttachModuleFragmentCommand = SetActiveAttachModuleFragmentCommand()
        // beforeApply hands the command to its strategy. AddToEndStrategy appends it to the end of
        // the queue, so this command is part of the state even when no view is attached yet.
        mViewCommands.beforeApply(setActiveAttachModuleFragmentCommand)

        // With no view attached, the method returns before afterApply. The queued command then
        // waits for the next view that attaches, which receives it through the command's apply.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Forwards the same call to each attached view in turn. With two views attached, both
        // switch to the attach-module fragment, while the queue is still told about the command
        // only once.
        for (view in mViews) {
            view.setActiveAttachModuleFragment()
        }

        // afterApply lets the strategy act on a command that has now been delivered.
        // AddToEndStrategy leaves it queued, so a view that attaches later runs
        // setActiveAttachModuleFragment again when it attaches.
        mViewCommands.afterApply(setActiveAttachModuleFragmentCommand)
    }

    /**
     * Messages are appended, never replaced. After showMessage("a") and then showMessage("b"), a
     * view that attaches later is asked to show both, "a" first, each with the duration it was
     * called with.
     */
    override fun showMessage(message: String, duration: Int) {
        val showMessageCommand = ShowMessageCommand(message, duration)
        mViewCommands.beforeApply(showMessageCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showMessage(message, duration)
        }

        mViewCommands.afterApply(showMessageCommand)
    }

    /**
     * Opening the setup screen is queued like any other call. A view that attaches later is
     * therefore asked to open it again during replay.
     */
    override fun openProfileSetupActivity() {
        val openProfileSetupActivityCommand = OpenProfileSetupActivityCommand()
        mViewCommands.beforeApply(openProfileSetupActivityCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.openProfileSetupActivity()
        }

        mViewCommands.afterApply(openProfileSetupActivityCommand)
    }

    /**
     * Back presses stay in the queue as well. Each recorded pressBack is replayed, in the order it
     * was made, to a view that attaches later.
     */
    override fun pressBack() {
        val pressBackCommand = PressBackCommand()
        mViewCommands.beforeApply(pressBackCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.pressBack()
        }

        mViewCommands.afterApply(pressBackCommand)
    }

    /**
     * The id list, interpretation and record date are stored by reference in the command and
     * passed again on replay. A null parameter or recordId is stored and forwarded as null.
     */
    override fun openParameterActivity(id: List<Long>, parameter: FullInterpret?, recordId: Date?) {
        val openParameterActivityCommand = OpenParameterActivityCommand(id, parameter, recordId)
        mViewCommands.beforeApply(openParameterActivityCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.openParameterActivity(id, parameter, recordId)
        }

        mViewCommands.afterApply(openParameterActivityCommand)
    }

    /**
     * The confirm action is held inside the command, so the presenter's lambda stays reachable as
     * long as the command is queued. This class never invokes action itself; it only hands it to
     * the dialog, again on every replay.
     */
    override fun showRemoveObserverDialog(observerName: String, action: () -> Unit) {
        val showRemoveObserverDialogCommand = ShowRemoveObserverDialogCommand(observerName, action)
        mViewCommands.beforeApply(showRemoveObserverDialogCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showRemoveObserverDialog(observerName, action)
        }

        mViewCommands.afterApply(showRemoveObserverDialogCommand)
    }

    /**
     * Works the same as showRemoveObserverDialog but carries an observable name. observableName
     * and action reach each view untouched.
     */
    override fun showRemoveObservableDialog(observableName: String, action: () -> Unit) {
        val showRemoveObservableDialogCommand = ShowRemoveObservableDialogCommand(observableName, action)
        mViewCommands.beforeApply(showRemoveObservableDialogCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showRemoveObservableDialog(observableName, action)
        }

        mViewCommands.afterApply(showRemoveObservableDialogCommand)
    }

    /**
     * observerName and action are passed through unchanged. Whether action ever runs depends only
     * on what the view does with it.
     */
    override fun showRejectWaitingObserverDialog(observerName: String, action: () -> Unit) {
        val showRejectWaitingObserverDialogCommand = ShowRejectWaitingObserverDialogCommand(observerName, action)
        mViewCommands.beforeApply(showRejectWaitingObserverDialogCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showRejectWaitingObserverDialog(observerName, action)
        }

        mViewCommands.afterApply(showRejectWaitingObserverDialogCommand)
    }

    /**
     * Each toggle is appended rather than overwritten, so replay walks through the whole history.
     * Calls with true and then false replay as two calls, and the view ends on the last value,
     * false.
     */
    override fun setAutoRecordModeItemStatus(isActive: Boolean) {
        val setAutoRecordModeItemStatusCommand = SetAutoRecordModeItemStatusCommand(isActive)
        mViewCommands.beforeApply(setAutoRecordModeItemStatusCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setAutoRecordModeItemStatus(isActive)
        }

        mViewCommands.afterApply(setAutoRecordModeItemStatusCommand)
    }

    /**
     * Queued like the other navigation calls, so a view that attaches later opens the monitoring
     * fragment again during replay.
     */
    override fun openMonitoringFragment() {
        val openMonitoringFragmentCommand = OpenMonitoringFragmentCommand()
        mViewCommands.beforeApply(openMonitoringFragmentCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.openMonitoringFragment()
        }

        mViewCommands.afterApply(openMonitoringFragmentCommand)
    }

    /**
     * A dialog command without arguments. Since it stays queued, a later-attached view is asked to
     * show this dialog again when it attaches.
     */
    override fun showBluetoothServiceStoppedDialog() {
        val showBluetoothServiceStoppedDialogCommand = ShowBluetoothServiceStoppedDialogCommand()
        mViewCommands.beforeApply(showBluetoothServiceStoppedDialogCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showBluetoothServiceStoppedDialog()
        }

        mViewCommands.afterApply(showBluetoothServiceStoppedDialogCommand)
    }

    /**
     * The command keeps the fragment instances the caller created. Replay inflates the layout with
     * those same objects, not with new ones.
     */
    override fun inflateSettingsLayout(settingsFragment: SettingsFragment, profileFragment: ProfileSttingsFragment) {
        val inflateSettingsLayoutCommand = InflateSettingsLayoutCommand(settingsFragment, profileFragment)
        mViewCommands.beforeApply(inflateSettingsLayoutCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.inflateSettingsLayout(settingsFragment, profileFragment)
        }

        mViewCommands.afterApply(inflateSettingsLayoutCommand)
    }

    /**
     * The disable callback is stored in the command and passed to the view. This class never calls
     * onDisableAutoRecordClick itself.
     */
    override fun showAutoRecordDisableDialog(onDisableAutoRecordClick: () -> Unit) {
        val showAutoRecordDisableDialogCommand = ShowAutoRecordDisableDialogCommand(onDisableAutoRecordClick)
        mViewCommands.beforeApply(showAutoRecordDisableDialogCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAutoRecordDisableDialog(onDisableAutoRecordClick)
        }

        mViewCommands.afterApply(showAutoRecordDisableDialogCommand)
    }

    /**
     * action is forwarded to each attached view, and this class does not run it. Because the
     * command stays queued, a view attaching later receives the same action and may run it again.
     */
    override fun doAfterModuleConnect(action: () -> Unit) {
        val doAfterModuleConnectCommand = DoAfterModuleConnectCommand(action)
        mViewCommands.beforeApply(doAfterModuleConnectCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.doAfterModuleConnect(action)
        }

        mViewCommands.afterApply(doAfterModuleConnectCommand)
    }

    /**
     * Each mode change is appended. Replay therefore delivers every recorded value in order, and
     * the last call decides the state a new view ends in.
     */
    override fun updateObservingModeState(isObservingMode: Boolean) {
        val updateObservingModeStateCommand = UpdateObservingModeStateCommand(isObservingMode)
        mViewCommands.beforeApply(updateObservingModeStateCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updateObservingModeState(isObservingMode)
        }

        mViewCommands.afterApply(updateObservingModeStateCommand)
    }

    /**
     * Clearing and refilling the profile list are separate queued commands that replay in their
     * original order. clearProfileAdapter followed by setProfilesList rebuilds the list on a new
     * view in the same sequence.
     */
    override fun clearProfileAdapter() {
        val clearProfileAdapterCommand = ClearProfileAdapterCommand()
        mViewCommands.beforeApply(clearProfileAdapterCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.clearProfileAdapter()
        }

        mViewCommands.afterApply(clearProfileAdapterCommand)
    }

    /**
     * Kotlin passes the array by reference and the command keeps that reference. Changes made to
     * the array after this call are what a later replay passes to the view.
     */
    override fun setProfilesList(profiles: Array<ProfileAdapter.ProfileItem>) {
        val setProfilesListCommand = SetProfilesListCommand(profiles)
        mViewCommands.beforeApply(setProfilesListCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setProfilesList(profiles)
        }

        mViewCommands.afterApply(setProfilesListCommand)
    }

    /**
     * The whole profile item is stored. A later-attached view receives the same item object for
     * every recorded call, in call order.
     */
    override fun setActiveProfile(profile: ProfileAdapter.ProfileItem) {
        val setActiveProfileCommand = SetActiveProfileCommand(profile)
        mViewCommands.beforeApply(setActiveProfileCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setActiveProfile(profile)
        }

        mViewCommands.afterApply(setActiveProfileCommand)
    }

    /**
     * Selecting by user id is queued separately from setActiveProfile, which takes a whole item.
     * Both kinds of call replay in the order they were made.
     */
    override fun setSelectedProfileByUserId(userId: Long) {
        val setSelectedProfileByUserIdCommand = SetSelectedProfileByUserIdCommand(userId)
        mViewCommands.beforeApply(setSelectedProfileByUserIdCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setSelectedProfileByUserId(userId)
        }

        mViewCommands.afterApply(setSelectedProfileByUserIdCommand)
    }

    /**
     * The charge percentage is forwarded exactly as given. No range check is made on it here.
     */
    override fun showLogBatteryDialog(percentageCharge: Int) {
        val showLogBatteryDialogCommand = ShowLogBatteryDialogCommand(percentageCharge)
        mViewCommands.beforeApply(showLogBatteryDialogCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLogBatteryDialog(percentageCharge)
        }

        mViewCommands.afterApply(showLogBatteryDialogCommand)
    }

    /**
     * name may be null and is forwarded as null. onPositiveButtonClick is kept with the command
     * and handed over again on replay.
     */
    override fun showNonStandartHeartActivityDialog(name: String?, onPositiveButtonClick: () -> Unit) {
        val showNonStandartHeartActivityDialogCommand = ShowNonStandartHeartActivityDialogCommand(name, onPositiveButtonClick)
        mViewCommands.beforeApply(showNonStandartHeartActivityDialogCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showNonStandartHeartActivityDialog(name, onPositiveButtonClick)
        }

        mViewCommands.afterApply(showNonStandartHeartActivityDialogCommand)
    }

    /**
     * Queued with AddToEndStrategy, so this screen is opened again for a view that attaches after
     * the connection was reported lost.
     */
    override fun openConnectionLostFragment() {
        val openConnectionLostFragmentCommand = OpenConnectionLostFragmentCommand()
        mViewCommands.beforeApply(openConnectionLostFragmentCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.openConnectionLostFragment()
        }

        mViewCommands.afterApply(openConnectionLostFragmentCommand)
    }

    /**
     * A notice without arguments. It is kept in the queue and shown again to any view attaching
     * later.
     */
    override fun showLongWearingModeEnabled() {
        val showLongWearingModeEnabledCommand = ShowLongWearingModeEnabledCommand()
        mViewCommands.beforeApply(showLongWearingModeEnabledCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLongWearingModeEnabled()
        }

        mViewCommands.afterApply(showLongWearingModeEnabledCommand)
    }

    /**
     * The user id is forwarded unchanged. Every change is queued, so a later view receives the ids
     * in the order they changed, ending with the latest one.
     */
    override fun onActiveUserChange(userId: Long) {
        val onActiveUserChangeCommand = OnActiveUserChangeCommand(userId)
        mViewCommands.beforeApply(onActiveUserChangeCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onActiveUserChange(userId)
        }

        mViewCommands.afterApply(onActiveUserChangeCommand)
    }

    /**
     * No data travels with this call. The view alone decides how the forced logout is presented.
     */
    override fun onForceLogoutUnsyncData() {
        val onForceLogoutUnsyncDataCommand = OnForceLogoutUnsyncDataCommand()
        mViewCommands.beforeApply(onForceLogoutUnsyncDataCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onForceLogoutUnsyncData()
        }

        mViewCommands.afterApply(onForceLogoutUnsyncDataCommand)
    }

    /**
     * The presets, record manager and optional Realm are held by the command and passed again on
     * replay. A view attaching later receives the same UsbRecordManager instance rather than a new
     * one.
     */
    override fun startUsbDownload(presets: List<Preset>, recordManager: UsbRecordManager, presetsRealm: Realm?) {
        val startUsbDownloadCommand = StartUsbDownloadCommand(presets, recordManager, presetsRealm)
        mViewCommands.beforeApply(startUsbDownloadCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.startUsbDownload(presets, recordManager, presetsRealm)
        }

        mViewCommands.afterApply(startUsbDownloadCommand)
    }

    /**
     * Kept in the queue after delivery, so the completion dialog is requested again for a view
     * that attaches later.
     */
    override fun showUsbDownloadCompleteDialog() {
        val showUsbDownloadCompleteDialogCommand = ShowUsbDownloadCompleteDialogCommand()
        mViewCommands.beforeApply(showUsbDownloadCompleteDialogCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showUsbDownloadCompleteDialog()
        }

        mViewCommands.afterApply(showUsbDownloadCompleteDialogCommand)
    }

    /**
     * Both outcomes travel as callbacks, and this class calls neither onResume nor onCancel. The
     * view chooses which one runs.
     */
    override fun resumeUsbDownloadDialog(onResume: () -> Unit, onCancel: () -> Unit) {
        val resumeUsbDownloadDialogCommand = ResumeUsbDownloadDialogCommand(onResume, onCancel)
        mViewCommands.beforeApply(resumeUsbDownloadDialogCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.resumeUsbDownloadDialog(onResume, onCancel)
        }

        mViewCommands.afterApply(resumeUsbDownloadDialogCommand)
    }

    /**
     * Forwards doLogout to the view. The logout happens only if the view invokes the callback.
     */
    override fun ondoLogout(doLogout: () -> Unit) {
        val ondoLogoutCommand = OndoLogoutCommand(doLogout)
        mViewCommands.beforeApply(ondoLogoutCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.ondoLogout(doLogout)
        }

        mViewCommands.afterApply(ondoLogoutCommand)
    }

    /**
     * doDelete is passed through untouched. Nothing is deleted by this class.
     */
    override fun onAskDeleteAccount(doDelete: () -> Unit) {
        val onAskDeleteAccountCommand = OnAskDeleteAccountCommand(doDelete)
        mViewCommands.beforeApply(onAskDeleteAccountCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onAskDeleteAccount(doDelete)
        }

        mViewCommands.afterApply(onAskDeleteAccountCommand)
    }

    /**
     * Routes an arbitrary block to the views. Under AddToEndStrategy the block remains queued and
     * is handed to every view that attaches later, so it can run more than once.
     */
    override fun doItOnUi(doIt: () -> Unit) {
        val doItOnUiCommand = DoItOnUiCommand(doIt)
        mViewCommands.beforeApply(doItOnUiCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.doItOnUi(doIt)
        }

        mViewCommands.afterApply(doItOnUiCommand)
    }

    /**
     * ecgId travels with doDelete to each view. The command keeps both for replay.
     */
    override fun onAskDeleteEcg(ecgId: Long, doDelete: () -> Unit) {
        val onAskDeleteEcgCommand = OnAskDeleteEcgCommand(ecgId, doDelete)
        mViewCommands.beforeApply(onAskDeleteEcgCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onAskDeleteEcg(ecgId, doDelete)
        }

        mViewCommands.afterApply(onAskDeleteEcgCommand)
    }

    /**
     * The callback for deleting all records is stored and forwarded. This class does not invoke
     * it.
     */
    override fun onDeleteAllRecords(doDelete: () -> Unit) {
        val onDeleteAllRecordsCommand = OnDeleteAllRecordsCommand(doDelete)
        mViewCommands.beforeApply(onDeleteAllRecordsCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onDeleteAllRecords(doDelete)
        }

        mViewCommands.afterApply(onDeleteAllRecordsCommand)
    }

    /**
     * An error dialog kept by AddToEndStrategy, unlike showAddObserverErrorDialog, which is
     * delivered only once. A later view is asked to show it again.
     */
    override fun showAutoRecordErrorDialog() {
        val showAutoRecordErrorDialogCommand = ShowAutoRecordErrorDialogCommand()
        mViewCommands.beforeApply(showAutoRecordErrorDialogCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAutoRecordErrorDialog()
        }

        mViewCommands.afterApply(showAutoRecordErrorDialogCommand)
    }

    /**
     * No arguments. Each call adds another command, so a later-attached view replays one update
     * per recorded call.
     */
    override fun updateAtlas() {
        val updateAtlasCommand = UpdateAtlasCommand()
        mViewCommands.beforeApply(updateAtlasCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updateAtlas()
        }

        mViewCommands.afterApply(updateAtlasCommand)
    }

    /**
     * Queued like updateAtlas. Every recorded call is replayed to a newly attached view.
     */
    override fun updateBottomMenu() {
        val updateBottomMenuCommand = UpdateBottomMenuCommand()
        mViewCommands.beforeApply(updateBottomMenuCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updateBottomMenu()
        }

        mViewCommands.afterApply(updateBottomMenuCommand)
    }

    /**
     * This and the overrides down to hideKeyboard implement calls inherited from
     * FragmentManagerView, using the same record, forward, report steps. fragment and show are
     * stored together so that replay repeats the exact switch.
     */
    override fun setActiveFragment(fragment: BaseFragment, show: Boolean) {
        val setActiveFragmentCommand = SetActiveFragmentCommand(fragment, show)
        mViewCommands.beforeApply(setActiveFragmentCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setActiveFragment(fragment, show)
        }
        mViewCommands.afterApply(setActiveFragmentCommand)
    }

    /**
     * Uses OneExecutionStateStrategy. With no view attached, the request waits in the queue and
     * goes to the first view to attach, after which the strategy removes it so func is not handed
     * over again.
     */
    override fun withPermission(permission: String, func: () -> Unit) {
        val withPermissionCommand = WithPermissionCommand(permission, func)
        mViewCommands.beforeApply(withPermissionCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.withPermission(permission, func)
        }
        mViewCommands.afterApply(withPermissionCommand)
    }

    /**
     * Both showing and cancelling the progress dialog are appended. A view attaching later replays
     * show and then cancel, and ends without the dialog.
     */
    override fun showProgressDialog() {
        val showProgressDialogCommand = ShowProgressDialogCommand()
        mViewCommands.beforeApply(showProgressDialogCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showProgressDialog()
        }
        mViewCommands.afterApply(showProgressDialogCommand)
    }

    /**
     * Each boolean is appended in order. The last value recorded is the one a newly attached view
     * ends with.
     */
    override fun setDetachProgress(isDetachProgress: Boolean) {
        val setDetachProgressCommand = SetDetachProgressCommand(isDetachProgress)
        mViewCommands.beforeApply(setDetachProgressCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setDetachProgress(isDetachProgress)
        }
        mViewCommands.afterApply(setDetachProgressCommand)
    }

    /**
     * Pairs with showProgressDialog in the queue. Every cancel stays recorded next to the show it
     * followed.
     */
    override fun cancelProgressDialog() {
        val cancelProgressDialogCommand = CancelProgressDialogCommand()
        mViewCommands.beforeApply(cancelProgressDialogCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.cancelProgressDialog()
        }
        mViewCommands.afterApply(cancelProgressDialogCommand)
    }

    /**
     * Delivered once under OneExecutionStateStrategy. actionAfter is forwarded untouched.
     */
    override fun requestEnableBluetooth(actionAfter: Int) {
        val requestEnableBluetoothCommand = RequestEnableBluetoothCommand(actionAfter)
        mViewCommands.beforeApply(requestEnableBluetoothCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.requestEnableBluetooth(actionAfter)
        }
        mViewCommands.afterApply(requestEnableBluetoothCommand)
    }

    /**
     * A query expressed as a command: the caller hears back only through activeFragment, which is
     * handed to the view. With no view attached, nothing reaches the caller until a view attaches.
     */
    override fun getActiveFragment(activeFragment: (BaseFragment?) -> Unit) {
        val getActiveFragmentCommand = GetActiveFragmentCommand(activeFragment)
        mViewCommands.beforeApply(getActiveFragmentCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.getActiveFragment(activeFragment)
        }
        mViewCommands.afterApply(getActiveFragmentCommand)
    }

    /**
     * Each closed fragment is recorded. Replay closes the same fragment instances, in order, on a
     * view that attaches later.
     */
    override fun closeFragment(fragment: BaseFragment) {
        val closeFragmentCommand = CloseFragmentCommand(fragment)
        mViewCommands.beforeApply(closeFragmentCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.closeFragment(fragment)
        }
        mViewCommands.afterApply(closeFragmentCommand)
    }

    /**
     * enteredPhone is forwarded for the error dialog. Under OneExecutionStateStrategy the dialog
     * is not repeated once shown.
     */
    override fun showAddObserverErrorDialog(enteredPhone: String) {
        val showAddObserverErrorDialogCommand = ShowAddObserverErrorDialogCommand(enteredPhone)
        mViewCommands.beforeApply(showAddObserverErrorDialogCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showAddObserverErrorDialog(enteredPhone)
        }
        mViewCommands.afterApply(showAddObserverErrorDialogCommand)
    }

    /**
     * Appended like the other UI commands, so a view that attaches later is asked to hide the
     * keyboard during replay.
     */
    override fun hideKeyboard() {
        val hideKeyboardCommand = HideKeyboardCommand()
        mViewCommands.beforeApply(hideKeyboardCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.hideKeyboard()
        }
        mViewCommands.afterApply(hideKeyboardCommand)
    }

    /**
     * Each command class stores the arguments of one call, and its apply repeats that call on one
     * view. The string names the command, and the class is the strategy that decides how the queue
     * treats it.
     */
    inner class HideKeyboardCommand: ViewCommand<MainActivityView>("hideKeyboard", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.hideKeyboard()
        }
    }

    /**
     * OneExecutionStateStrategy means that once this error dialog has reached a view, a view
     * attaching later does not see it.
     */
    inner class ShowAddObserverErrorDialogCommand(val enteredPhone: String) : ViewCommand<MainActivityView>("showAddObserverErrorDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.showAddObserverErrorDialog(enteredPhone)
        }
    }

    /**
     * Holds the fragment to close. apply passes the same object on every replay.
     */
    inner class CloseFragmentCommand(val fragment: BaseFragment) : ViewCommand<MainActivityView>("closeFragment", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.closeFragment(fragment)
        }
    }

    /**
     * The callback is captured and called once, with the fragment then active.
     */
    inner class GetActiveFragmentCommand(val activeFragment: (BaseFragment?) -> Unit) : ViewCommand<MainActivityView>("getActiveFragment", OneExecutionStateStrategy::class.java) {
        /**
         * Hands over the stored callback. This class never calls it.
         */
        override fun apply(view: MainActivityView) {
            view.getActiveFragment(activeFragment)
        }
    }

    /**
     * Replaces nothing in the queue. The strategy drops this command after its single delivery.
     */
    inner class RequestEnableBluetoothCommand(val actionAfter: Int) : ViewCommand<MainActivityView>("requestEnableBluetooth", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.requestEnableBluetooth(actionAfter)
        }
    }

    /**
     * Appended on every call. apply cancels the dialog on the view it is given.
     */
    inner class CancelProgressDialogCommand: ViewCommand<MainActivityView>("cancelProgressDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.cancelProgressDialog()
        }
    }

    /**
     * Stores one boolean per call. Replays apply them in the order recorded.
     */
    inner class SetDetachProgressCommand(val isDetachProgress: Boolean) : ViewCommand<MainActivityView>("setDetachProgress", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.setDetachProgress(isDetachProgress)
        }
    }

    /**
     * Appended like CancelProgressDialogCommand, so their relative order in the queue decides
     * whether a new view ends up showing the dialog.
     */
    inner class ShowProgressDialogCommand: ViewCommand<MainActivityView>("showProgressDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.showProgressDialog()
        }
    }

    /**
     * func is held until the command is delivered and is then passed to the view with permission
     * as given.
     */
    inner class WithPermissionCommand(val permission: String, val func: () -> Unit) : ViewCommand<MainActivityView>("withPermission", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.withPermission(permission, func)
        }
    }

    /**
     * fragment and show are kept as a pair. Replay repeats each switch exactly as it was first
     * requested.
     */
    inner class SetActiveFragmentCommand(val fragment: BaseFragment, val show: Boolean) : ViewCommand<MainActivityView>("setActiveFragment", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.setActiveFragment(fragment, show)
        }
    }

    /**
     * No state of its own. Each instance stands for one recorded call.
     */
    inner class UpdateBottomMenuCommand: ViewCommand<MainActivityView>("updateBottomMenu", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.updateBottomMenu()
        }
    }

    inner class UpdateAtlasCommand: ViewCommand<MainActivityView>("updateAtlas", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.updateAtlas()
        }
    }

    /**
     * A dialog command kept after delivery, so apply may run for each view that attaches.
     */
    inner class ShowAutoRecordErrorDialogCommand: ViewCommand<MainActivityView>("showAutoRecordErrorDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.showAutoRecordErrorDialog()
        }
    }

    /**
     * Keeps doDelete alive while queued. apply passes it again to each newly attached view.
     */
    inner class OnDeleteAllRecordsCommand(val doDelete: () -> Unit) : ViewCommand<MainActivityView>("onDeleteAllRecords", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.onDeleteAllRecords(doDelete)
        }
    }

    /**
     * ecgId and doDelete are stored side by side, so replay pairs each callback with the record id
     * it was first sent with.
     */
    inner class OnAskDeleteEcgCommand(val ecgId: Long, val doDelete: () -> Unit) : ViewCommand<MainActivityView>("onAskDeleteEcg", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.onAskDeleteEcg(ecgId, doDelete)
        }
    }

    /**
     * doIt is stored as given. apply hands it to whichever view is replaying.
     */
    inner class DoItOnUiCommand(val doIt: () -> Unit) : ViewCommand<MainActivityView>("doItOnUi", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.doItOnUi(doIt)
        }
    }

    inner class OnAskDeleteAccountCommand(val doDelete: () -> Unit) : ViewCommand<MainActivityView>("onAskDeleteAccount", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.onAskDeleteAccount(doDelete)
        }
    }

    /**
     * Keeps doLogout for replay, with no other state.
     */
    inner class OndoLogoutCommand(val doLogout: () -> Unit) : ViewCommand<MainActivityView>("ondoLogout", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.ondoLogout(doLogout)
        }
    }

    /**
     * Both callbacks are stored. apply passes them in the same onResume, onCancel order the
     * override used.
     */
    inner class ResumeUsbDownloadDialogCommand(val onResume: () -> Unit, val onCancel: () -> Unit) : ViewCommand<MainActivityView>("resumeUsbDownloadDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.resumeUsbDownloadDialog(onResume, onCancel)
        }
    }

    inner class ShowUsbDownloadCompleteDialogCommand: ViewCommand<MainActivityView>("showUsbDownloadCompleteDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.showUsbDownloadCompleteDialog()
        }
    }

    /**
     * Holds the Realm reference passed to startUsbDownload, possibly null. apply passes it on
     * without opening or closing it.
     */
    inner class StartUsbDownloadCommand(val presets: List<Preset>, val recordManager: UsbRecordManager, val presetsRealm: Realm?) : ViewCommand<MainActivityView>("startUsbDownload", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.startUsbDownload(presets, recordManager, presetsRealm)
        }
    }

    inner class OnForceLogoutUnsyncDataCommand: ViewCommand<MainActivityView>("onForceLogoutUnsyncData", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.onForceLogoutUnsyncData()
        }
    }

    /**
     * Stores the id of one change. Replays deliver the ids one command at a time.
     */
    inner class OnActiveUserChangeCommand(val userId: Long) : ViewCommand<MainActivityView>("onActiveUserChange", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.onActiveUserChange(userId)
        }
    }

    inner class ShowLongWearingModeEnabledCommand : ViewCommand<MainActivityView>("showLongWearingModeEnabled", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.showLongWearingModeEnabled()
        }
    }

    inner class OpenConnectionLostFragmentCommand: ViewCommand<MainActivityView>("openConnectionLostFragment", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.openConnectionLostFragment()
        }
    }

    /**
     * name is nullable here as in the interface, so replay can deliver a null name.
     */
    inner class ShowNonStandartHeartActivityDialogCommand(val name: String?, val onPositiveButtonClick: () -> Unit) : ViewCommand<MainActivityView>("showNonStandartHeartActivityDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.showNonStandartHeartActivityDialog(name, onPositiveButtonClick)
        }
    }

    /**
     * Stores the percentage exactly as received.
     */
    inner class ShowLogBatteryDialogCommand(val percentageCharge: Int) : ViewCommand<MainActivityView>("showLogBatteryDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.showLogBatteryDialog(percentageCharge)
        }
    }

    inner class SetSelectedProfileByUserIdCommand(val userId: Long) : ViewCommand<MainActivityView>("setSelectedProfileByUserId", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.setSelectedProfileByUserId(userId)
        }
    }

    inner class SetActiveProfileCommand(val profile: ProfileAdapter.ProfileItem) : ViewCommand<MainActivityView>("setActiveProfile", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.setActiveProfile(profile)
        }
    }

    /**
     * profiles keeps the array object passed in, not a snapshot of its contents.
     */
    inner class SetProfilesListCommand(val profiles: Array<ProfileAdapter.ProfileItem>) : ViewCommand<MainActivityView>("setProfilesList", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.setProfilesList(profiles)
        }
    }

    inner class ClearProfileAdapterCommand : ViewCommand<MainActivityView>("clearProfileAdapter", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.clearProfileAdapter()
        }
    }

    inner class UpdateObservingModeStateCommand(val isObservingMode: Boolean) : ViewCommand<MainActivityView>("updateObservingModeState", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.updateObservingModeState(isObservingMode)
        }
    }

    /**
     * Stores the action. apply hands it to the view each time the command is replayed.
     */
    inner class DoAfterModuleConnectCommand(val action: () -> Unit) : ViewCommand<MainActivityView>("doAfterModuleConnect", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.doAfterModuleConnect(action)
        }
    }

    inner class ShowAutoRecordDisableDialogCommand(val onDisableAutoRecordClick: () -> Unit) : ViewCommand<MainActivityView>("showAutoRecordDisableDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.showAutoRecordDisableDialog(onDisableAutoRecordClick)
        }
    }

    /**
     * Holds both fragment instances so replay inflates with the originals.
     */
    inner class InflateSettingsLayoutCommand(val settingsFragment: SettingsFragment, val profileFragment: ProfileSttingsFragment) : ViewCommand<MainActivityView>("inflateSettingsLayout", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.inflateSettingsLayout(settingsFragment, profileFragment)
        }
    }

    inner class ShowBluetoothServiceStoppedDialogCommand : ViewCommand<MainActivityView>("showBluetoothServiceStoppedDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.showBluetoothServiceStoppedDialog()
        }
    }

    inner class OpenMonitoringFragmentCommand : ViewCommand<MainActivityView>("openMonitoringFragment", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.openMonitoringFragment()
        }
    }

    /**
     * One stored boolean per call. Replays apply them in order.
     */
    inner class SetAutoRecordModeItemStatusCommand(val isActive: Boolean) : ViewCommand<MainActivityView>("setAutoRecordModeItemStatus", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.setAutoRecordModeItemStatus(isActive)
        }
    }

    inner class ShowRejectWaitingObserverDialogCommand(val observerName: String, val action: () -> Unit) : ViewCommand<MainActivityView>("showRejectWaitingObserverDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.showRejectWaitingObserverDialog(observerName, action)
        }
    }

    inner class ShowRemoveObservableDialogCommand(val observableName: String, val action: () -> Unit) : ViewCommand<MainActivityView>("showRemoveObservableDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.showRemoveObservableDialog(observableName, action)
        }
    }

    inner class ShowRemoveObserverDialogCommand(val observerName: String, val action: () -> Unit) : ViewCommand<MainActivityView>("showRemoveObserverDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.showRemoveObserverDialog(observerName, action)
        }
    }

    /**
     * Stores the same three references the override forwarded, so nulls stay null on replay.
     */
    inner class OpenParameterActivityCommand(val id: List<Long>, val parameter: FullInterpret?, val recordId: Date?) : ViewCommand<MainActivityView>("openParameterActivity", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.openParameterActivity(id, parameter, recordId)
        }
    }

    inner class PressBackCommand: ViewCommand<MainActivityView>("pressBack", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.pressBack()
        }
    }

    inner class OpenProfileSetupActivityCommand: ViewCommand<MainActivityView>("openProfileSetupActivity", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.openProfileSetupActivity()
        }
    }

    /**
     * duration arrives already resolved, because the interface default of 0 is applied at the
     * caller.
     */
    inner class ShowMessageCommand(val message: String, val duration: Int) : ViewCommand<MainActivityView>("showMessage", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.showMessage(message, duration)
        }
    }


    /**
     * apply repeats the fragment switch for each view that attaches while this command is queued.
     */
    inner class SetActiveAttachModuleFragmentCommand: ViewCommand<MainActivityView>("setActiveAttachModuleFragment", AddToEndStrategy::class.java) {
        override fun apply(view: MainActivityView) {
            view.setActiveAttachModuleFragment()
        }
    }
}
