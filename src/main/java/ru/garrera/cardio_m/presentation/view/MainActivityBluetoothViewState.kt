/*
 * Records each MainActivityBluetoothView call as a command object and forwards it to every
 * attached view, so a presenter can call view methods whether or not a view is attached. Each
 * public method follows one order: build the command, pass it to mViewCommands.beforeApply, return
 * early when no view is attached, otherwise call the same method on each view in mViews, then call
 * afterApply. Under Moxy's AddToEndStrategy the command stays in the list and is replayed to views
 * that attach later. Under OneExecutionStateStrategy afterApply removes it, so it is kept only
 * until a view has received it. mViews and mViewCommands come from MvpViewState and are shared by
 * every method.
 */
package ru.garrera.cardio_m.presentation.view

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import ru.garrera.cardio_m.model.DeviceStates
import ru.garrera.cardio_m.ui.fragment.BaseFragment

/**
 * Implements the view interface itself so a presenter can hold this object in place of a real
 * view; each inner command class captures one call's arguments for replay.
 */
class `MainActivityBluetoothView$$State` : MvpViewState<MainActivityBluetoothView>(), MainActivityBluetoothView {

    /**
     * Carries no arguments, and AddToEndStrategy appends every call, so two hideKeyboard calls
     * made while no view is attached replay as two calls on attach.
     */
    inner class HideKeyboardCommand internal constructor() : ViewCommand<MainActivityBluetoothView>(
            "hideKeyboard",
            AddToEndStrategy::class.java
    ) {
        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.hideKeyboard()
        }
    }

    override fun hideKeyboard() {
        val viewCommand = HideKeyboardCommand()
        // beforeApply runs before the attached-view check, so the command is recorded even with no
        // view and can be replayed when one attaches.
        mViewCommands.beforeApply(viewCommand)

        // With no view attached the method stops here and afterApply is skipped; for one-shot
        // commands this leaves them queued until a view attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Calls the view method directly rather than viewCommand.apply; apply is used only when
        // the stored list is replayed to a newly attached view.
        for (view in mViews) {
            view.hideKeyboard()
        }

        // afterApply lets the strategy update the list after delivery: AddToEndStrategy leaves it
        // unchanged, OneExecutionStateStrategy removes this command.
        mViewCommands.afterApply(viewCommand)
    }
    /**
     * Stores the phone string so the exact dialog text reaches a view that attaches later.
     */
    inner class ShowAddObserverErrorDialogCommand :
            ViewCommand<MainActivityBluetoothView> {
        val enteredPhone: String

        internal constructor(enteredPhone: String) : super(
                "showAddObserverErrorDialog",
                OneExecutionStateStrategy::class.java) {
            this.enteredPhone = enteredPhone
        }

        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.showAddObserverErrorDialog(enteredPhone)
        }
    }

    override fun showAddObserverErrorDialog(enteredPhone: String) {
        val viewCommand = ShowAddObserverErrorDialogCommand(enteredPhone)
        mViewCommands.beforeApply(viewCommand)

        // Example: a call made while the activity is being recreated returns here, stays queued,
        // is shown once on the next attach and then dropped.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAddObserverErrorDialog(enteredPhone)
        }

        mViewCommands.afterApply(viewCommand)
    }
    /**
     * AddToEndStrategy keeps each close in the list, so a later attach replays setActiveFragment
     * and closeFragment calls in the order they were made, and the list keeps the fragment
     * reference.
     */
    inner class CloseFragmentCommand : ViewCommand<MainActivityBluetoothView> {
        val fragment: BaseFragment

        internal constructor(fragment: BaseFragment) : super(
                "closeFragment",
                AddToEndStrategy::class.java) {
            this.fragment = fragment
        }

        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.closeFragment(fragment)
        }
    }

    /**
     * Appends this close after any earlier fragment commands in the replay list.
     */
    override fun closeFragment(fragment: BaseFragment) {
        val viewCommand = CloseFragmentCommand(fragment)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.closeFragment(fragment)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * The stored callback is kept with the command until a view has received it once.
     */
    inner class GetActiveFragmentCommand :
            ViewCommand<MainActivityBluetoothView> {
        /**
         * The callback the view calls with its current fragment, or with null.
         */
        val activeFragment: (BaseFragment?) ->Unit

        internal constructor(activeFragment: (BaseFragment?) ->Unit) : super(
                "getActiveFragment",
                OneExecutionStateStrategy::class.java) {
            this.activeFragment = activeFragment
        }

        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.getActiveFragment(activeFragment)
        }
    }

    /**
     * The caller's callback does not run during this call when no view is attached; it runs only
     * once a view attaches and receives the queued command.
     */
    override fun getActiveFragment(activeFragment: (BaseFragment?) ->Unit) {
        val viewCommand = GetActiveFragmentCommand(activeFragment)
        mViewCommands.beforeApply(viewCommand)

        // Returning before afterApply keeps the callback queued, together with whatever it
        // captured, until a view attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.getActiveFragment(activeFragment)
        }

        mViewCommands.afterApply(viewCommand)
    }
    /**
     * actionAfter defaults to 0 in the interface; the value is stored and passed on unchanged.
     */
    inner class RequestEnableBluetoothCommand : ViewCommand<MainActivityBluetoothView> {
        /**
         * Passed to the view unchanged; this class gives the number no meaning of its own.
         */
        val actionAfter: Int

        internal constructor(actionAfter: Int) : super(
                "requestEnableBluetooth",
                OneExecutionStateStrategy::class.java) {
            this.actionAfter = actionAfter
        }

        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.requestEnableBluetooth(actionAfter)
        }
    }

    /**
     * One-shot: the enable request reaches only the views attached now, or the next view to attach
     * if none is.
     */
    override fun requestEnableBluetooth(actionAfter: Int) {
        val viewCommand = RequestEnableBluetoothCommand(actionAfter)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.requestEnableBluetooth(actionAfter)
        }

        mViewCommands.afterApply(viewCommand)
    }
    /**
     * Appended like showProgressDialog, so a view attaching after a show and a cancel replays both
     * in order and ends with the dialog cancelled.
     */
    inner class CancelProgressDialogCommand internal constructor() : ViewCommand<MainActivityBluetoothView>(
            "cancelProgressDialog",
            AddToEndStrategy::class.java) {
        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.cancelProgressDialog()
        }
    }

    /**
     * Each cancel is kept, so repeated show/cancel pairs grow the replay list by two entries per
     * pair.
     */
    override fun cancelProgressDialog() {
        val viewCommand = CancelProgressDialogCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.cancelProgressDialog()
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * Every recorded value is replayed in order, so the last call made decides the final state,
     * e.g. true then false replays both and leaves false.
     */
    inner class SetDetachProgressCommand : ViewCommand<MainActivityBluetoothView> {
        val isDetachProgress: Boolean

        internal constructor(isDetachProgress: Boolean) : super(
                "setDetachProgress",
                AddToEndStrategy::class.java) {
            this.isDetachProgress = isDetachProgress
        }

        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.setDetachProgress(isDetachProgress)
        }
    }

    /**
     * The flag is stored per call rather than overwritten, since AddToEndStrategy only appends.
     */
    override fun setDetachProgress(isDetachProgress: Boolean) {
        val viewCommand = SetDetachProgressCommand(isDetachProgress)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setDetachProgress(isDetachProgress)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * No arguments; each call adds one more showProgressDialog to the replay list.
     */
    inner class ShowProgressDialogCommand internal constructor() :
            ViewCommand<MainActivityBluetoothView>(
                    "showProgressDialog",
                    AddToEndStrategy::class.java) {
        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.showProgressDialog()
        }
    }

    override fun showProgressDialog() {
        val viewCommand = ShowProgressDialogCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showProgressDialog()
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * Holds both the permission name and the action so a queued request is still complete when a
     * view attaches.
     */
    inner class WithPermissionCommand : ViewCommand<MainActivityBluetoothView> {
        val permission: String
        /**
         * The action is handed to the view, which decides when to run it; this class only stores
         * and forwards it.
         */
        val func: () ->Unit

        internal constructor(permission: String, func: () ->Unit) : super(
                "withPermission",
                OneExecutionStateStrategy::class.java) {
            this.permission = permission
            this.func = func
        }

        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.withPermission(permission, func)
        }
    }

    /**
     * With no view attached the permission request and its action wait in the list and are
     * delivered once, to the next attaching view.
     */
    override fun withPermission(permission: String, func: () ->Unit) {
        val viewCommand = WithPermissionCommand(permission, func)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.withPermission(permission, func)
        }

        mViewCommands.afterApply(viewCommand)
    }
    /**
     * show is stored as passed; a caller relying on the interface default passes true.
     */
    inner class SetActiveFragmentCommand : ViewCommand<MainActivityBluetoothView> {
        val fragment: BaseFragment
        val show: Boolean

        internal constructor(fragment: BaseFragment, show: Boolean) : super(
                "setActiveFragment",
                AddToEndStrategy::class.java) {
            this.fragment = fragment
            this.show = show
        }

        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.setActiveFragment(fragment, show)
        }
    }

    /**
     * Replay on attach repeats every recorded setActiveFragment with its own show flag, in call
     * order, interleaved with closeFragment calls.
     */
    override fun setActiveFragment(fragment: BaseFragment, show: Boolean) {
        val viewCommand = SetActiveFragmentCommand(fragment, show)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setActiveFragment(fragment, show)
        }

        mViewCommands.afterApply(viewCommand)
    }
    /**
     * AddToEndStrategy means each call is repeated on every later attach, not just the first.
     */
    inner class ShowMonitoringInfoCommand internal constructor() :
        ViewCommand<MainActivityBluetoothView>(
            "showMonitoringInfo",
            AddToEndStrategy::class.java) {
        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.showMonitoringInfo()
        }
    }

    override fun showMonitoringInfo() {
        val viewCommand = ShowMonitoringInfoCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showMonitoringInfo()
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * Every DeviceStates value sent is appended, so a view attaching later receives all of them in
     * order, not only the latest.
     */
    inner class SendDeviceStateCommand : ViewCommand<MainActivityBluetoothView> {
        val info: DeviceStates

        internal constructor(info: DeviceStates) : super(
            "sendDeviceState",
            AddToEndStrategy::class.java
        ) {
            this.info = info
        }

        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.sendDeviceState(info)
        }
    }

    /**
     * The same info object is stored in the command and passed to each attached view.
     */
    override fun sendDeviceState(info : DeviceStates) {
        val viewCommand = SendDeviceStateCommand(info)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.sendDeviceState(info)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * Kept in the list, so it runs again on every attach: one call followed by two separate
     * attaches runs checkFirmwareUpdate on both.
     */
    inner class CheckFirmwareUpdateCommand internal constructor() :
            ViewCommand<MainActivityBluetoothView>("checkFirmwareUpdate", AddToEndStrategy::class.java) {
        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.checkFirmwareUpdate()
        }
    }

    override fun checkFirmwareUpdate() {
        val viewCommand = CheckFirmwareUpdateCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.checkFirmwareUpdate()
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * The screen opens once, on the first view that receives the command.
     */
    inner class OpenHealthAtlasCommand internal constructor() :
            ViewCommand<MainActivityBluetoothView>("openHealthAtlas", OneExecutionStateStrategy::class.java) {
        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.openHealthAtlas()
        }
    }

    /**
     * One-shot: queued until the next attach when no view is present, dropped after afterApply
     * otherwise.
     */
    override fun openHealthAtlas() {
        val viewCommand = OpenHealthAtlasCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.openHealthAtlas()
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * GPS settings open once, on the first view that receives the command.
     */
    inner class OpenGpsSettingsCommand internal constructor() :
            ViewCommand<MainActivityBluetoothView>("openGpsSettings", OneExecutionStateStrategy::class.java) {
        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.openGpsSettings()
        }
    }

    /**
     * Same one-shot flow as openHealthAtlas, so a later attach does not reopen the settings after
     * they were delivered.
     */
    override fun openGpsSettings() {
        val viewCommand = OpenGpsSettingsCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.openGpsSettings()
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * messageId may be null and is passed through unchanged; canRetry is stored with it so the
     * delivered dialog keeps the same retry option.
     */
    inner class ShowRecordErrorDialogCommand :
            ViewCommand<MainActivityBluetoothView> {
        val messageId: Int?
        val canRetry: Boolean

        internal constructor(messageId: Int?, canRetry: Boolean) : super(
                "showRecordErrorDialog",
                OneExecutionStateStrategy::class.java) {
            this.messageId = messageId
            this.canRetry = canRetry
        }

        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.showRecordErrorDialog(messageId, canRetry)
        }
    }

    /**
     * One-shot, so an error dialog already shown is not replayed when the view reattaches.
     */
    override fun showRecordErrorDialog(messageId: Int?, canRetry: Boolean) {
        val viewCommand = ShowRecordErrorDialogCommand(messageId, canRetry)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showRecordErrorDialog(messageId, canRetry)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * The success flag is stored so a view attached later gets the same completed-dialog variant.
     */
    inner class ShowRecordCompletedDialogCommand :
        ViewCommand<MainActivityBluetoothView> {
        /**
         * Selects between the successful and unsuccessful sync variants of the dialog.
         */
        val syncIsSuccessful: Boolean

        internal constructor(syncIsSuccessful: Boolean) : super(
            "showRecordCompletedDialog",
            OneExecutionStateStrategy::class.java
        ) {
            this.syncIsSuccessful = syncIsSuccessful
        }

        override fun apply(viewCommand: MainActivityBluetoothView) {
            viewCommand.showRecordCompletedDialog(syncIsSuccessful)
        }
    }

    /**
     * Like the error dialog, delivered once and then removed from the list by afterApply.
     */
    override fun showRecordCompletedDialog(syncIsSuccessful: Boolean) {
        val viewCommand = ShowRecordCompletedDialogCommand(syncIsSuccessful)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showRecordCompletedDialog(syncIsSuccessful)
        }

        mViewCommands.afterApply(viewCommand)
    }
}
