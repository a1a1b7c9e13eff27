/*
 * Buffers the calls a presenter makes to ProfileSetupView and forwards them to every attached
 * view. Each method wraps its arguments in a matching inner command, hands it to
 * mViewCommands.beforeApply, calls the view method on each entry of mViews, then calls afterApply.
 * The strategy named by each command decides what the queue keeps: AddToEndStrategy commands stay
 * and are replayed to views that attach later, while OneExecutionStateStrategy commands are
 * dropped once a view has received them.
 */
package ru.garrera.cardio_m.presentation.view

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import ru.garrera.cardio_m.ui.fragment.BaseFragment

/**
 * mViews and mViewCommands come from MvpViewState and are shared by all methods, and each method
 * keeps the same order: beforeApply, then delivery, then afterApply.
 */
class `ProfileSetupView$$State`: MvpViewState<ProfileSetupView>(), ProfileSetupView {

	override fun showProgressDialog() {
	  ShowProgressDialogCommand().apply {
			// The command is queued before the view check, so the call survives even when no view
			// is attached.
			mViewCommands.beforeApply(this)
			// Because apply is inline, this return leaves showProgressDialog itself and skips
			// afterApply, so the command stays queued for the next view that attaches.
			if(mViews == null || mViews.isEmpty()) return
			mViews.forEach(ProfileSetupView::showProgressDialog)
			// AddToEndStrategy removes nothing here, so a view attached later gets this call again
			// from the queue.
			mViewCommands.afterApply(this)
		}
	}

	override fun setDetachProgress(isDetachProgress: Boolean) {
	  SetDetachProgressCommand(isDetachProgress).apply {
			mViewCommands.beforeApply(this)
			if(mViews == null || mViews.isEmpty()) return
			// The view receives the same flag that the command stores for replay.
			mViews.forEach{it.setDetachProgress(isDetachProgress)}
			mViewCommands.afterApply(this)
		}
	}

	override fun cancelProgressDialog() {
	  CancelProgressDialogCommand().apply {
			mViewCommands.beforeApply(this)
			if(mViews == null || mViews.isEmpty()) return
			// Cancel is appended after any earlier show, so a replay to a new view runs show and
			// then cancel, in that order.
			mViews.forEach(ProfileSetupView::cancelProgressDialog)
			mViewCommands.afterApply(this)
		}
	}

	override fun showErrorDialog(messageId: Int) {
	  ShowErrorDialogCommand(messageId).apply {
			mViewCommands.beforeApply(this)
			if(mViews == null || mViews.isEmpty()) return
			mViews.forEach{it.showErrorDialog(messageId)}
			mViewCommands.afterApply(this)
		}
	}

	override fun setActiveFragment(fragment: BaseFragment, show: Boolean) {
	  // AddToEndStrategy keeps this command, so the fragment stays referenced by the queue after
	  // it has been delivered.
	  SetActiveFragmentCommand(fragment, show).apply {
			mViewCommands.beforeApply(this)
			if(mViews == null || mViews.isEmpty()) return
			mViews.forEach{it.setActiveFragment(fragment, show)}
			mViewCommands.afterApply(this)
		}
	}

	override fun closeFragment(fragment: BaseFragment) {
	  CloseFragmentCommand(fragment).apply {
			mViewCommands.beforeApply(this)
			if(mViews == null || mViews.isEmpty()) return
			mViews.forEach{it.closeFragment(fragment)}
			mViewCommands.afterApply(this)
		}
	}

	override fun pressBack() {
	  // This command is kept under AddToEndStrategy, so a view attaching later is also asked to go
	  // back.
	  PressBackCommand().apply {
			mViewCommands.beforeApply(this)
			if(mViews == null || mViews.isEmpty()) return
			mViews.forEach{it.pressBack()}
			mViewCommands.afterApply(this)
		}
	}

	override fun hideKeyboard() {
	  HideKeyboardCommand().apply {
			mViewCommands.beforeApply(this)
			if(mViews == null || mViews.isEmpty()) return
			mViews.forEach(ProfileSetupView::hideKeyboard)
			mViewCommands.afterApply(this)
	  }
	}

	override fun showAddObserverErrorDialog(enteredPhone: String) {
	  // Under OneExecutionStateStrategy, afterApply removes this command once the attached views
	  // have received it, so it is not replayed on reattach.
	  ShowAddObserverErrorDialogCommand(enteredPhone).apply {
			mViewCommands.beforeApply(this)
			if(mViews == null || mViews.isEmpty()) return
			mViews.forEach{it.showAddObserverErrorDialog(enteredPhone)}
			mViewCommands.afterApply(this)
		}
	}

	override fun withPermission(permission: String, func: () -> Unit) {
	  WithPermissionCommand(permission, func).apply {
			mViewCommands.beforeApply(this)
			if(mViews == null || mViews.isEmpty()) return
			// Each attached view receives the same func instance.
			mViews.forEach{it.withPermission(permission, func)}
			mViewCommands.afterApply(this)
	  }
	}

	override fun requestEnableBluetooth(actionAfter: Int) {
	  // This class only passes actionAfter through unchanged.
	  RequestEnableBluetoothCommand(actionAfter).apply {
			mViewCommands.beforeApply(this)
			if(mViews == null || mViews.isEmpty()) return
			mViews.forEach{it.requestEnableBluetooth(actionAfter)}
			mViewCommands.afterApply(this)
		}
	}

	override fun getActiveFragment(activeFragment: (BaseFragment?) -> Unit){
	  // With no view attached, the callback waits in the queue instead of being called, and it is
	  // handed to a view only after one attaches.
	  GetActiveFragmentCommand(activeFragment).apply {
			mViewCommands.beforeApply(this)
			if(mViews == null || mViews.isEmpty()) return
			mViews.forEach{it.getActiveFragment(activeFragment)}
			mViewCommands.afterApply(this)
	  }
	}

	override fun showSnackBarMessage(messageId: Int) {
	  ShowSnackBarMessageCommand(messageId).apply {
			mViewCommands.beforeApply(this)
			if(mViews == null || mViews.isEmpty()) return
			mViews.forEach{it.showSnackBarMessage(messageId)}
			mViewCommands.afterApply(this)
		}
	}

	override fun openMainActivity() {
		// AddToEndStrategy keeps this command, so any view attached to this state later is also
		// told to open the main activity.
		OpenMainActivityCommand().apply {
			mViewCommands.beforeApply(this)
			if(mViews == null || mViews.isEmpty()) return
			mViews.forEach(ProfileSetupView::openMainActivity)
			mViewCommands.afterApply(this)
		}
	}

	inner class ShowProgressDialogCommand
		: ViewCommand<ProfileSetupView>("showProgressDialog", AddToEndStrategy::class.java){
		override fun apply(view: ProfileSetupView) {
			view.showProgressDialog()
		}
	}

	inner class SetDetachProgressCommand(val isDetachProgress: Boolean)
		: ViewCommand<ProfileSetupView>("setDetachProgress", AddToEndStrategy::class.java){
		override fun apply(view: ProfileSetupView) {
			view.setDetachProgress(isDetachProgress)
		}
	}

	inner class CancelProgressDialogCommand
		: ViewCommand<ProfileSetupView>("cancelProgressDialog", AddToEndStrategy::class.java){
		override fun apply(view: ProfileSetupView) {
			view.cancelProgressDialog()
		}
	}

	inner class ShowErrorDialogCommand(val messageId: Int)
	  : ViewCommand<ProfileSetupView>("showErrorDialog", AddToEndStrategy::class.java){
	  override fun apply(view: ProfileSetupView) {
		  view.showErrorDialog(messageId)
	  }
	}

	inner class SetActiveFragmentCommand(val fragment: BaseFragment, val show: Boolean)
		:ViewCommand<ProfileSetupView>("setActiveFragment", AddToEndStrategy::class.java){
		override fun apply(view: ProfileSetupView) {
			view.setActiveFragment(fragment, show)
		}
	}

	inner class CloseFragmentCommand(val fragment: BaseFragment)
		:ViewCommand<ProfileSetupView>("closeFragment", AddToEndStrategy::class.java){
		override fun apply(view: ProfileSetupView) {
			view.closeFragment(fragment)
		}
	}

	inner class PressBackCommand
		:ViewCommand<ProfileSetupView>("pressBack", AddToEndStrategy::class.java){
		override fun apply(view: ProfileSetupView) {
			view.pressBack()
		}
	}

	inner class HideKeyboardCommand
	  :ViewCommand<ProfileSetupView>("hideKeyboard", AddToEndStrategy::class.java){
	  override fun apply(view: ProfileSetupView) {
		  view.hideKeyboard()
	  }
	}

	inner class ShowAddObserverErrorDialogCommand(val enteredPhone: String)
	  :ViewCommand<ProfileSetupView>("showAddObserverErrorDialog", OneExecutionStateStrategy::class.java){
	  override fun apply(view: ProfileSetupView) {
		  view.showAddObserverErrorDialog(enteredPhone)
	  }
	}

	/**
	 * The permission string and the lambda are both kept until a view has received them once.
	 */
	inner class WithPermissionCommand(val permission: String, val func: () -> Unit)
	  :ViewCommand<ProfileSetupView>("withPermission", OneExecutionStateStrategy::class.java){
	  override fun apply(view: ProfileSetupView) {
		  view.withPermission(permission, func)
	  }
	}

	inner class RequestEnableBluetoothCommand(val actionAfter: Int)
	  :ViewCommand<ProfileSetupView>("requestEnableBluetooth", OneExecutionStateStrategy::class.java){
	  override fun apply(view: ProfileSetupView) {
		  view.requestEnableBluetooth(actionAfter)
	  }
	}

	inner class GetActiveFragmentCommand(val activeFragment: (BaseFragment?) -> Unit)
	  :ViewCommand<ProfileSetupView>("getActiveFragment", OneExecutionStateStrategy::class.java){
	  override fun apply(view: ProfileSetupView) {
		  view.getActiveFragment(activeFragment)
	  }
	}

	inner class ShowSnackBarMessageCommand(val messageId: Int)
	  :ViewCommand<ProfileSetupView>("showSnackBarMessage", AddToEndStrategy::class.java){
	  override fun apply(view: ProfileSetupView) {
		  view.showSnackBarMessage(messageId)
	  }
	}

	inner class OpenMainActivityCommand
		:ViewCommand<ProfileSetupView>("openMainActivity", AddToEndStrategy::class.java){
		override fun apply(view: ProfileSetupView) {
			view.openMainActivity()
		}
	}
}
