/*
 * The main screen: it hosts fragments, sends taps on the toolbar, bottom menu, record-mode panel
 * and profile spinner to its presenters, and carries out their callbacks by showing dialogs,
 * snackbars and menu, title and button changes. The bluetooth and main presenters are lateinit and
 * are already used inside onCreate, so they must be assigned before that point or access throws.
 * Shared flags such as isDetachProgress and isObservingMode, plus values in SharedPreference,
 * decide what updateBottomMenu and the show and hide helpers display. onCreate builds the views,
 * registers broadcast receivers and builds the menu, then passes the launch intent to
 * mainPresenter. After that, onCurrentFragmentChange syncs every visibility setting each time a
 * fragment becomes current.
 */
package ru.garrera.cardio_m.ui.activity

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.view.animation.FastOutLinearInInterpolator
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import com.crashlytics.android.Crashlytics
import io.realm.Realm
import java.util.Date
import kotlinx.android.synthetic.main.activity_main.*
import ru.garrera.cardio_m.broadcast.DeviceAttachStatusBroadcastReceiver
import ru.garrera.cardio_m.model.DeviceStates
import ru.garrera.cardio_m.model.FullInterpret
import ru.garrera.cardio_m.model.Preset
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.presentation.presenter.DebugPresenter
import ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter
import ru.garrera.cardio_m.presentation.presenter.MainActivityPresenter
import ru.garrera.cardio_m.presentation.presenter.MainActivityUsbPresenter
import ru.garrera.cardio_m.presentation.view.MainActivityBluetoothView
import ru.garrera.cardio_m.presentation.view.MainActivityView
import ru.garrera.cardio_m.record.UsbRecordManager
import ru.garrera.cardio_m.ui.adapter.ProfileAdapter
import ru.garrera.cardio_m.ui.dialog.AutoRecordDisableDialog
import ru.garrera.cardio_m.ui.dialog.AutoRecordErrorDialog
import ru.garrera.cardio_m.ui.dialog.BluetoothServiceStoppedDialog
import ru.garrera.cardio_m.ui.dialog.CancelObservableDialog
import ru.garrera.cardio_m.ui.dialog.CancelWaitingObserver
import ru.garrera.cardio_m.ui.dialog.DialogRecordIsProgress
import ru.garrera.cardio_m.ui.dialog.EcgRecordCompeteDialog
import ru.garrera.cardio_m.ui.dialog.EcgRecordErrorDialog
import ru.garrera.cardio_m.ui.dialog.LogoutAppDialog
import ru.garrera.cardio_m.ui.dialog.LogoutUnSyncDataDialog
import ru.garrera.cardio_m.ui.dialog.LongWearingModeEnabledDialog
import ru.garrera.cardio_m.ui.dialog.ModuleLowBattery
import ru.garrera.cardio_m.ui.dialog.ObservingRequestDialog
import ru.garrera.cardio_m.ui.dialog.RemoveObserverDialog
import ru.garrera.cardio_m.ui.dialog.WrongHeartActivityDialog
import ru.garrera.cardio_m.ui.fragment.BaseFragment
import ru.garrera.cardio_m.ui.fragment.HealthAtlasFragment
import ru.garrera.cardio_m.ui.fragment.ProfileSttingsFragment
import ru.garrera.cardio_m.ui.fragment.SettingsFragment
import ru.garrera.cardio_m.ui.view.BottomMenu
import ru.garrera.cardio_m.util.getItems
import ru.garrera.cardio_m.util.onEndListener
import ru.garrera.cardio_m.util.visible
import ru.garrera.cardio_m.util.show
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.dpToPx
import ru.garrera.ecg.recorder.recording.RecordType
import ru.garrera.ritmer.R

class MainActivity :
	FragmentManagerActivity(), MainActivityBluetoothView, MainActivityView

{
	// The four presenters are injected from outside this class; reading one before it is assigned
	// throws UninitializedPropertyAccessException.
	lateinit var bluetoothPresenter: MainActivityBluetoothPresenter
	lateinit var mainPresenter: MainActivityPresenter
	lateinit var usbPresenter: MainActivityUsbPresenter
	lateinit var debugPresenter: DebugPresenter
	// Feeds profileSpinner. The presenter empties and refills it through clearProfileAdapter and
	// setProfilesList.
	private val profileAdapter by lazy { ProfileAdapter(this) }
	// Set when the profile is incomplete. The next updateBottomMenu call that finds a full profile
	// resets it and rebuilds the menu once more.
	private var needCloseBottomMenu = false
	// Its onStatusUpdate callback is replaced on every updateBottomMenu call, and it is
	// unregistered in onDestroy.
	private val deviceAttachStatusListener by lazy { DeviceAttachStatusBroadcastReceiver(this) }
	// Set by setDetachProgress. While true, the device menu item shows the detach_progress title
	// and ignores clicks.
	private var isDetachProgress = false
	// Handles observing-request broadcasts in a fixed order: auto-accept comes first, then a
	// request dialog when the id is usable, otherwise the case is logged to Crashlytics.
	private val observingRequestBroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			// The default of 0 means observerId is null only when the intent itself is null. A
			// missing extra yields 0.
			val observerId = intent?.getLongExtra("observerId", 0)
			val fullName = intent?.getStringExtra("observerName")
			val phone = intent?.getStringExtra("observerPhone")
			// Auto-accept wins even when no observer id is present.
			val autoAccept = intent?.getBooleanExtra("autoAccept", false) ?: false
			when {
				autoAccept == true -> {
					Snackbar.make(rootView, getString(R.string.doctor_observed).format(fullName), -1).show()
					mainPresenter.updateObserver()
				}
				// An id of 0 counts as absent, so such a broadcast falls through to the
				// Crashlytics branch.
				observerId != null && observerId != 0L -> {
					ObservingRequestDialog(
						this@MainActivity,
						"${getString(R.string.user)} $fullName ($phone)",
						observerId,
						ObservingRequestResponseFunction(mainPresenter)
					)
				}
				else -> Crashlytics.logException(Exception("observerId == 0 or null"))
			}
		}
	}

	// Forwards the broadcast to onNewIntent, so mainPresenter.onIntent handles it exactly as it
	// would a launch intent.
	private val badEcgDetectedBroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			onNewIntent(intent)
		}
	}

	// Lazy because resources can only be read once the activity has a context. It is the end color
	// of the backdrop fade in showMode and the start color in hideMode.
	private val backgroundShadowColor by lazy { ContextCompat.getColor(this, R.color.bottom_menu_background_shadow) }

	// Set only by updateObservingModeState. While true, showEcgFab and the menu animation listener
	// never reveal the FAB.
	private var isObservingMode = false

	// Device info and the auto-record indicator depend on the active user, because
	// isShowDeviceInfoOnFragment compares the atlas id with the app user id.
	override fun onActiveUserChange(userId: Long) {
		val isEnabled = isShowDeviceInfoOnFragment()
		deviceInfoContainer?.run { visible(isEnabled) }
		autoRecordIndicator?.run { visible(isEnabled) }
	}

	// Builds a new presenter on every call; nothing here caches it.
	fun provideMainPresenter(): MainActivityPresenter {
		return MainActivityPresenter()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_main)
		setSupportActionBar(toolbar)
		supportActionBar?.title = null
		supportActionBar?.setShowHideAnimationEnabled(false)
		// The navigation icon behaves as back only when the current fragment reports homeButton ==
		// 1. Other values do nothing.
		toolbar?.setNavigationOnClickListener {
			currentFragment?.run {
				if (this.homeButton == 1) {
					this@MainActivity.onBackPressed()
				}
			}
		}
		// Tapping the dimmed area around the record-mode panel closes the panel.
		recordMainLayout.setOnClickListener { hideMode() }
		setAutoRecordModeItemStatus(SharedPreference.autoRecordEnable)
		autoRecordIndicator.setOnClickListener { switchModeVisibility() }
		onlineMode.setOnClickListener {
			hideMode()
			// The online ECG starts only when the service reports no active record. If service is
			// null, the comparison is false and the progress dialog appears instead.
			if (bluetoothPresenter.service?.activeRecordType == RecordType.NONE)
				bluetoothPresenter.onOnlineEcgButtonClick()
			else
				showProgressRecordDialog()
		}
		autoModelabel.setOnClickListener { mainPresenter.onChangeAutoRecordModeItemClick() }
		// Returning true consumes the long press, so the normal click handler does not also fire.
		autoModelabel.setOnLongClickListener {
			mainPresenter.onChangeAutoRecordModeItemLongPressed()
			true
		}
		// Both receivers are unregistered in onDestroy, so these registrations last for the
		// activity's lifetime.
		registerReceiver(observingRequestBroadcastReceiver, IntentFilter("ru.garrera.cardio_m.ObseringRequest"))
		registerReceiver(badEcgDetectedBroadcastReceiver, IntentFilter("e_v_r"))

		updateBottomMenu()

		profileSpinner.adapter = profileAdapter
		profileSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			// The spinner fires once on setup; that first selection is ignored
			private var hasInitClick = false
			override fun onItemSelected(adapterView: AdapterView<*>?, s: View?, i: Int, index: Long) {
				if (!hasInitClick) {
					hasInitClick = true
				} else {
					// The adapter holds ProfileItem entries; the cast relies on that.
					val item = profileAdapter.getItem(i)
					mainPresenter.onAccountSelectClick(item as ProfileAdapter.ProfileItem)
					Log.d(javaClass.simpleName, "item = $item")
				}
			}

			override fun onNothingSelected(adapterView: AdapterView<*>?) {}
		}
		// The FAB starts hidden. hideEcgFab animates only while translationY is 0.
		hideEcgFab()

		// The launch intent is handled last, once views, receivers and the menu exist for the
		// presenter to use.
		mainPresenter.onIntent(intent)
		if (ru.garrera.cardio_m.preference.SharedPreference.needForceShowEnableNotificationsDialog)
			// The notification-enable prompt is posted 2000 ms later instead of being shown during
			// creation.
			Handler().postDelayed(EnableNotificationsRunnable(this), 2000)
	}


	// Passing true always hides the record mode panel; otherwise the panel is toggled
	private fun switchModeVisibility(forceHide: Boolean? = null) {
		// Example: a null argument with the panel hidden calls showMode; a null argument with the
		// panel visible calls hideMode; true always calls hideMode.
		if (forceHide != true && recordMainLayout.visibility != View.VISIBLE)
			showMode()
		else
			hideMode()
	}


	// Rebuilds the menu from scratch: it clears all items, adds the device item only for a full
	// profile, then adds four fixed items and installs the click and animation listeners.
	override fun updateBottomMenu() {
		bottomMenu.clearItems()
		// A lambda, not a value, so the attach-status callback can compute a fresh title each time
		// it runs.
		val getDeviceMenuItemTitle: () -> String = {
			if (isDetachProgress)
				getString(R.string.detach_progress)
			else if (SharedPreference.deviceAddress != null)
				"${getString(R.string.Otkljuchit)} ${SharedPreference.deviceName}"
			else
				getString(R.string.Podkljuchit_ustroystvo)
		}
		// Does nothing while a detach is in progress. With no device address saved it starts the
		// new-record flow; otherwise it asks before detaching. It returns false, unlike the fixed
		// items, which return true.
		val deviceMenuItem: () -> Boolean = {
			if (!isDetachProgress)
				if (SharedPreference.deviceAddress == null)
					bluetoothPresenter.onNewEcgRecordButtonClick()
				else
					askDeattachDevice()
			false
		}
		// Kept in a local so the attach-status callback below can retitle this same item.
		val deviceMenuItemPinValue = BottomMenu.Item(getDeviceMenuItemTitle(), deviceMenuItem)

		// Each rebuild swaps in a callback bound to the newest item. A detach also switches the
		// auto-record indicator off.
		deviceAttachStatusListener.onStatusUpdate =
			{ isAttached ->
				if (!isAttached) {
					setAutoRecordModeItemStatus(false)
				}
				deviceMenuItemPinValue.title = getDeviceMenuItemTitle()
				bottomMenu.updateItems()
			}

		ecgFab.setOnClickListener {
			bluetoothPresenter.onNewEcgRecordButtonClick()
		}
		if (mainPresenter.checkFullProfile()) {
			bottomMenu.addItem(deviceMenuItemPinValue)
			if (needCloseBottomMenu) {
				needCloseBottomMenu = false
				// The flag is cleared before the recursive call, so recursion happens only once.
				// The return keeps the fixed items from being added twice.
				updateBottomMenu()
				return
			}
		} else needCloseBottomMenu = true
		bottomMenu.addItem(*arrayOf(
				BottomMenu.Item(getString(R.string.notification)) {
					mainPresenter.openNotificationSettings(); true
				},
				BottomMenu.Item(getString(R.string.settings)) {
					mainPresenter.openSettings(); true
				},
				BottomMenu.Item(getString(R.string.information)) {
					mainPresenter.openInformation(); true
				},
				BottomMenu.Item(getString(R.string.instructions)) {
					mainPresenter.openInstructions(); true
				}
		))

		// Any item click hides both the menu and the ECG FAB.
		bottomMenu.onItemClickListener = { hideBottomMenu(); hideEcgFab() }
		bottomMenu.animationListener = object : BottomMenu.OnAnimationListener {
			override fun onAnimationStart(state: Int) {
				// State 5 may reveal the FAB and state 4 may hide it. Each happens only while the
				// FAB view is visible and observing mode is off.
				when (state) {
					5 -> {
						Log.d(javaClass.simpleName, "by show")
						if (ecgFab?.visibility == View.VISIBLE && !isObservingMode) showEcgFab()
					}
					4 -> {
						if (ecgFab?.visibility == View.VISIBLE && !isObservingMode) hideEcgFab()
					}
				}
			}
		}
	}

	private fun showBottomMenu() {
		// Skipped when already at rest, so repeated calls do not restart the slide. Example: a 56
		// px menu slides up from 112 px to 0 over 500 ms.
		if (bottomMenu.translationY != 0f) {
			ObjectAnimator
				.ofFloat(bottomMenu, "translationY", (bottomMenu?.height ?: 0) * 2f, 0f)
				.apply {
					duration = 500
					interpolator = FastOutLinearInInterpolator()
					start()
				}
		}
	}

	fun hideBottomMenu() {
		// Slides out to twice its height only from the rest position, so calling it while hidden
		// does nothing.
		if (bottomMenu.translationY == 0f) {
			ObjectAnimator
				.ofFloat(bottomMenu, "translationY", 0f, (bottomMenu?.height ?: 0) * 2f)
				.apply {
					duration = 500
					interpolator = LinearOutSlowInInterpolator()
					start()
				}
		}
	}

	private fun showEcgFab() {
		// Besides being off-screen, the FAB must be on the user's own atlas fragment with
		// observing mode off.
		if (ecgFab.translationY != 0f && isShowDeviceInfoOnFragment() && !isObservingMode) {
			ObjectAnimator
				.ofFloat(ecgFab, "translationY", (ecgFab?.height ?: 0) * 2f, 0f)
				.apply {
					duration = 300
					interpolator = FastOutLinearInInterpolator()
					start()
				}
		}
	}

	// Same 300 ms slide as showEcgFab, reversed, and only from the rest position.
	private fun hideEcgFab() {
		if (ecgFab.translationY == 0f) {
			ObjectAnimator
				.ofFloat(ecgFab, "translationY", 0f, (ecgFab?.height ?: 0) * 2f)
				.apply {
					duration = 300
					interpolator = LinearOutSlowInInterpolator()
					start()
				}
		}
	}

	// The layout is made visible before animating so the slide can be seen. The panel drops from
	// -2× its height to 0 while the backdrop fades from transparent to the shadow color.
	private fun showMode() {
		recordMainLayout.show()
		ObjectAnimator
			.ofFloat(recordModeLayout, "translationY", (recordModeLayout?.height ?: 0) * -2f, 0f)
			.apply {
				duration = 300
				start()
			}
		ObjectAnimator
			.ofObject(recordMainLayout, "backgroundColor", ArgbEvaluator(), 0, backgroundShadowColor)
			.apply {
				duration = 300
				start()
			}
	}

	private fun hideMode() {
		// Runs only when the panel is fully open. The layout is hidden only after the fade ends,
		// so the backdrop animation stays visible.
		if (recordModeLayout.translationY == 0f) {
			ObjectAnimator
				.ofFloat(recordModeLayout, "translationY", 0f, (recordModeLayout?.height ?: 0) * -2f)
				.apply {
					duration = 300
					start()
				}
			ObjectAnimator
				.ofObject(recordMainLayout, "backgroundColor", ArgbEvaluator(), backgroundShadowColor, 0)
				.apply {
					duration = 300
					start()
				}
				.onEndListener { recordMainLayout.hide() }
		}
	}


	// New intents, including those forwarded by the bad-ECG receiver, go to the same presenter
	// entry point as the launch intent.
	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		mainPresenter.onIntent(intent)
	}

	override fun showMessage(message: String, duration: Int) {
		// Any open progress dialog is dismissed before the message shows.
		cancelProgressDialog()
		Snackbar.make(rootView, message, duration).show()
	}


	// Both branches share one next-action listener. Sent records get EcgRecordCompeteDialog;
	// unsent ones get a non-cancelable notice that the data will upload later.
	override fun showRecordCompletedDialog(isWasSend: Boolean) {
		val listener = RecordCompletedNextAction(this)
		if (isWasSend)
			EcgRecordCompeteDialog(this, listener)
		else
			AlertDialog.Builder(this)
				.setTitle(getString(R.string.cant_load))
				.setMessage(getString(R.string.data_will_loaded_later))
				.setPositiveButton(getString(R.string.horosho), RecordCompletedDialogClickListener(listener))
				.setCancelable(false)
				.create().show()
	}

	override fun openParameterActivity(id: List<Long>, interpret: FullInterpret?, interpretedAt: Date?) {
		// Passes only the interpretation and its time to the presenter, which opens the parameter
		// fragment inside this activity.
		mainPresenter.openMainParameterFragment(interpret, interpretedAt)
	}

	override fun openProfileSetupActivity() {
		startActivity(Intent(this, StartActivity::class.java))
		// Finishing removes this screen, so back from profile setup does not return here.
		finish()
	}

	override fun updateToolbar(selectedFragment: BaseFragment?) {
		updateTitle(selectedFragment)
	}

	public override fun updateTitle(selectedFragment: BaseFragment?, paddingDp: Float) {
		// A non-empty text title wins over titleId. A titleId of -1 means no title, which hides
		// the toolbar title. paddingDp is converted to pixels for the right padding.
		if (selectedFragment != null && selectedFragment.title.isNotEmpty()) {
			toolbarTitle?.text = selectedFragment.title
			toolbarTitle?.textAlignment = if (selectedFragment.titleCenter) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_VIEW_START
			toolbarTitle?.setPadding(0, 0, dpToPx(paddingDp).toInt(), 0)
			toolbarTitle?.show()
		} else if (selectedFragment != null && selectedFragment.titleId != -1) {
			val title = getString(selectedFragment.titleId)
			toolbarTitle?.text = title
			toolbarTitle?.textAlignment = if (selectedFragment.titleCenter) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_VIEW_START
			toolbarTitle?.setPadding(0, 0, dpToPx(paddingDp).toInt(), 0)
			toolbarTitle?.show()
		} else
			toolbarTitle?.hide(false)
	}

	// Each fragment switch resyncs the title, spinner, device info, auto-record state, record
	// panel, FAB and bottom menu, in that order.
	override fun onCurrentFragmentChange() {
		super.onCurrentFragmentChange()
		updateToolbar(currentFragment)
		// The profile spinner and bottom menu appear only for fragments with homeButton == 2.
		val showMenu = currentFragment?.homeButton == 2
		Log.d(javaClass.simpleName, "onCurrentFragmentChange: showMenu = $showMenu fragment = ${currentFragment}")
		val isShowDeviceInfo = isShowDeviceInfoOnFragment()
		mainPresenter.setBackgroundMode(currentFragment?.allowDeviceBackgroundMode == true)
		profileSpinner?.run { visible(showMenu) }
		deviceInfoContainer?.run { visible(isShowDeviceInfo) }
		autoRecordIndicator?.run { visible(isShowDeviceInfo) }
		setAutoRecordModeItemStatus(SharedPreference.autoRecordEnable)
		// Any open record-mode panel is force-closed on every switch.
		switchModeVisibility(true)
		// The FAB is shown only when bottomMenu.currentState is 1; every other case hides it.
		if (isShowDeviceInfo && !isObservingMode && bottomMenu.currentState == 1) {
			Log.d(javaClass.simpleName, "by menu")
			showEcgFab()
		} else
			hideEcgFab()
		if (showMenu)
			showBottomMenu()
		else
			hideBottomMenu()
	}

	// The confirmation cannot be cancelled by tapping outside. Only the positive button reaches
	// the presenter's detach call.
	private fun askDeattachDevice() {
		AlertDialog.Builder(this)
			.setTitle(R.string.deattach_device_ask)
			.setMessage(R.string.deattach_device_ask_description)
			.setCancelable(false)
			.setPositiveButton(R.string.deattach) { dialog, _ ->
				dialog.dismiss()
				bluetoothPresenter.onDeAttachModuleItemClick()
			}
			.setNegativeButton(R.string.cancel, AskDeattachDeviceClickListener)
			.create().show()
	}

	// Posted to the UI thread, so callers on other threads can change the flag and rebuild the
	// menu.
	override fun setDetachProgress(detachProgress: Boolean) = runOnUiThread {
		isDetachProgress = detachProgress
		updateBottomMenu()
	}

	private fun isShowDeviceInfoOnFragment(): Boolean {
		// True only on HealthAtlasFragment while the open atlas belongs to the signed-in app user.
		return currentFragment is HealthAtlasFragment && SharedPreference.atlasId == SharedPreference.appUserId
	}


	override fun onBackPressed() {
		try {
			// Hides the keyboard first. Any exception here is printed and ignored so that back
			// handling continues.
			val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.hideSoftInputFromWindow(toolbar.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
		} catch (ex: Exception) {
			ex.printStackTrace()
		}

		if (currentFragment?.fragmentId == 1012) {
			bluetoothPresenter.exitRealTime()
		}
		// When checkParameters returns true, the back press is consumed and nothing else happens.
		if (currentFragment?.fragmentId == 1015 && (currentFragment as SettingsFragment).checkParameters())
			return
		if (currentFragment?.fragmentId == 1042) {
			bluetoothPresenter.onOnlineEcgButtonClick()
		} else if (bottomMenu?.currentState == 1 || bottomMenu?.currentState == 3)
			if (recordMainLayout.visibility == View.VISIBLE)
				switchModeVisibility(true)
			else
				super.onBackPressed()
		else
			bottomMenu?.close()
	}

	override fun pressBack() {
		onBackPressed()
	}

	override fun onResume() {
		super.onResume()
		SharedPreference.isAppPause = false
		// Clears the pending post-bluetooth-request action each time the screen returns to the
		// foreground.
		actionAfterBluetoothRequestResult = -1
		SharedPreference.isAppOpen = true

		mainPresenter.setBackgroundMode(currentFragment?.allowDeviceBackgroundMode == true)
	}

	override fun onPause() {
		// isAppPause is set before super.onPause, while isAppOpen is cleared after it.
		SharedPreference.isAppPause = true
		super.onPause()
		SharedPreference.isAppOpen = false

		// Background mode is turned on when no fragment is current or the fragment allows it. It
		// is never switched off here.
		if (currentFragment == null || currentFragment?.allowDeviceBackgroundMode == true) {
			mainPresenter.setBackgroundMode(true)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		Log.d(javaClass.simpleName, "onActivityResult: requestCode: $requestCode resultCode: $resultCode intent: $intent")
		// 21: bluetooth enable request, 22: location settings
		if (requestCode == 21 && actionAfterBluetoothRequestResult == 1)
			bluetoothPresenter.onNewEcgRecordButtonClick()
		else
			when (requestCode) {
				21, 22 ->
					bluetoothPresenter.updateRequiredAccessInfo(true)
				else -> {
				}
			}
		// The pending action is cleared after any result, so it cannot fire twice.
		actionAfterBluetoothRequestResult = -1
	}

	override fun onDestroy() {
		// Clears the pause flag and marks the app closed so later SharedPreference readers see a
		// stopped screen.
		SharedPreference.isAppPause = false
		super.onDestroy()
		unregisterReceiver(observingRequestBroadcastReceiver)
		unregisterReceiver(badEcgDetectedBroadcastReceiver)
		unregisterReceiver(deviceAttachStatusListener)
		ru.garrera.cardio_m.preference.SharedPreference.isAppOpen = false
	}

	override fun clearProfileAdapter() {
		profileAdapter.clear()
	}

	override fun setProfilesList(profiles: Array<ProfileAdapter.ProfileItem>) {
		profileAdapter.addAll(*profiles)
	}

	override fun setActiveProfile(profile: ProfileAdapter.ProfileItem) {
		// Selecting programmatically moves the spinner. When the menu is in state 0, it is also
		// closed.
		profileSpinner.setSelection(profileAdapter.getPosition(profile))
		if (bottomMenu.currentState == 0)
			bottomMenu?.close()
	}

	override fun showRecordErrorDialog(error: Int?, isRetry: Boolean) {
		// A retry dialog gets start and cancel actions from the bluetooth presenter; otherwise its
		// only action reopens the health atlas.
		if (isRetry)
			EcgRecordErrorDialog(this, error, StartEcgRecordClickFunction(bluetoothPresenter), CancelRecordFunction(bluetoothPresenter))
		else
			EcgRecordErrorDialog(this, error, { openHealthAtlas() }, null)
	}

	override fun updateAtlas() {
		mainPresenter.updateHealthAtlas()
	}

	// Picks the first adapter entry whose userId matches. When nothing matches, the selection
	// stays unchanged.
	override fun setSelectedProfileByUserId(selectedUserId: Long) {
		(profileAdapter.getItems()?.firstOrNull { (it as ProfileAdapter.ProfileItem).userId == selectedUserId } as ProfileAdapter.ProfileItem?)?.let { setActiveProfile(it) }
	}

	companion object

	fun showProgressRecordDialog() {
		DialogRecordIsProgress(this)
	}

	override fun setAutoRecordModeItemStatus(isOn: Boolean) {
		// On shows the "auto" label in white. A long-wearing error switches the background from
		// green and accent to orange and the error color. Off shows the select-mode label with
		// gray and white styling.
		if (isOn) {
			autoRecordIndicator.text = getString(R.string.auto)
			autoRecordIndicator?.setTextColor(Color.WHITE)
			autoModelabel?.setTextColor(Color.WHITE)
			if (SharedPreference.hasShowLongWearingError) {
				autoRecordIndicator?.setBackgroundResource(R.drawable.selector_rounded_orange)
				autoModelabel?.setBackgroundResource(R.color.error_text)
			} else {
				autoRecordIndicator?.setBackgroundResource(R.drawable.selector_rounded_green)
				autoModelabel?.setBackgroundResource(R.color.accent)
			}
		} else {
			autoRecordIndicator?.setTextColor(Color.GRAY)
			autoRecordIndicator.text = getString(R.string.select_mode)
			autoRecordIndicator?.setBackgroundResource(R.drawable.selector_rounded_stroke_gray)
			autoModelabel?.setTextColor(resources.getColor(R.color.accent))
			autoModelabel?.setBackgroundResource(android.R.color.white)
		}
	}

	// Stores the mode first, because showEcgFab reads isObservingMode.
	override fun updateObservingModeState(isObservingMode: Boolean) {
		this.isObservingMode = isObservingMode
		if (isObservingMode)
			hideEcgFab()
		else
			showEcgFab()
	}

	override fun openMonitoringFragment() {
		bluetoothPresenter.onNewEcgRecordButtonClick()
	}

	override fun openHealthAtlas() {
		doItOnUi {
			// atlasId is force-unwrapped, so a null id throws on the UI thread.
			mainPresenter.openHealthAtlas(SharedPreference.atlasId!!)
		}
	}

	override fun showMonitoringInfo() {
		runOnUiThread(MonitoringInfoRunnable(this))
	}

	override fun openGpsSettings() {
		startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 22)
	}


	// The action is wrapped with this activity and runs once the bluetooth presenter reports the
	// module as connected.
	override fun doAfterModuleConnect(action: () -> Unit) {
		bluetoothPresenter.doAfterModuleConnect(DoAfterModuleConnectAction(this, action))
	}

	override fun inflateSettingsLayout(settingsFragment: SettingsFragment, profileFragment: ProfileSttingsFragment) {
		// Inflated with no parent view, so the fragments get detached root views.
		settingsFragment.rootView = LayoutInflater.from(this).inflate(R.layout.fragment_settings, null, false)
		profileFragment.setRootView(LayoutInflater.from(this).inflate(R.layout.fragment_profile, null, false))
	}

	override fun showBluetoothServiceStoppedDialog() {
		BluetoothServiceStoppedDialog(this)
	}

	override fun showAutoRecordDisableDialog(onDisableAutoRecordClick: () -> Unit) {
		AutoRecordDisableDialog(this, onDisableAutoRecordClick)
	}

	override fun showLogBatteryDialog(level: Int) {
		ModuleLowBattery(this, level)
	}

	override fun setActiveAttachModuleFragment() {
		bluetoothPresenter.moduleConnectionTutorial(2)
	}

	override fun ondoLogout(doLogout: () -> Unit) {
		LogoutAppDialog(this, doLogout)
	}

	override fun onForceLogoutUnsyncData() {
		LogoutUnSyncDataDialog(this)
	}

	override fun showUsbDownloadCompleteDialog() {
		AlertDialog.Builder(this)
			.setTitle(getString(R.string.upload_finish))
			.setMessage(getString(R.string.upload_finish_description))
			.setPositiveButton(R.string.horosho, UsbDownloadCompleteDismissListener)
			.create().show()
	}

	override fun startUsbDownload(presets: List<Preset>, recordManager: UsbRecordManager, realm: Realm?) {
		// Passes this activity to the manager as the download's context, along with the presets
		// and Realm instance.
		recordManager.startDownload(presets, this, realm)
	}

	override fun resumeUsbDownloadDialog(onResume: () -> Unit, onCancel: () -> Unit) {
		// Builds the resume/cancel dialog on the UI thread because the call may come from a
		// download thread.
		runOnUiThread(ResumeUsbDownloadRunnable(this, onResume, onCancel))
	}

	override fun checkFirmwareUpdate() {
		mainPresenter.checkFirmwareAndOpenDialog(this)
	}

	override fun sendDeviceState(info: DeviceStates) {
		mainPresenter.sendDeviceState(info)
	}

	override fun onAskDeleteAccount(doDelete: () -> Unit) {
		AlertDialog.Builder(this)
			.setTitle(getString(R.string.delete_account_title))
			.setMessage(getString(R.string.delete_account_description))
			.setCancelable(false)
			.setPositiveButton(R.string.yes) { _, _ ->
				if (ru.garrera.cardio_m.preference.SharedPreference.autoRecordEnable) {
					mainPresenter.onForceDisableAutoRecordMode()
				}
				doDelete()
			}
			.setNegativeButton(R.string.cancel, AskDeleteAccountCancelListener)
			.create().show()
	}

	override fun doItOnUi(doIt: () -> Unit) {
		// Wraps the lambda in a Runnable and posts it to the UI thread.
		runOnUiThread(DoItOnUiRunnable(doIt))
	}

	override fun onAskDeleteEcg(recordId: Long, doDelete: () -> Unit) {
		// recordId is not passed on; the confirm listener only runs doDelete.
		AlertDialog.Builder(this)
			.setTitle(getString(R.string.delete_ecg_title))
			.setMessage(getString(R.string.delete_ecg_description))
			.setCancelable(false)
			.setPositiveButton(R.string.delete, AskDeleteEcgConfirmListener(doDelete))
			.setNegativeButton(R.string.no, AskDeleteEcgCancelListener)
			.create().show()
	}

	override fun onDeleteAllRecords(doDelete: () -> Unit) {
		AlertDialog.Builder(this)
			.setTitle(getString(R.string.delete_all_records))
			.setMessage(getString(R.string.delete_all_records_description))
			.setCancelable(false)
			.setPositiveButton(R.string.delete, DeleteAllRecordsConfirmListener(doDelete))
			.setNegativeButton(R.string.no, DeleteAllRecordsCancelListener)
			.create().show()
	}

	override fun showRemoveObserverDialog(observerName: String, action: () -> Unit) {
		RemoveObserverDialog(this, observerName, action)
	}

	override fun showRemoveObservableDialog(observableName: String, action: () -> Unit) {
		CancelObservableDialog(this, observableName, action)
	}

	override fun showRejectWaitingObserverDialog(observerName: String, action: () -> Unit) {
		CancelWaitingObserver(this, observerName, action)
	}

	override fun showAutoRecordErrorDialog() {
		AutoRecordErrorDialog(this)
	}

	override fun showNonStandartHeartActivityDialog(message: String?, onPositiveButtonClick: () -> Unit) {
		WrongHeartActivityDialog(this, message, onPositiveButtonClick)
	}

	override fun showLongWearingModeEnabled() {
		LongWearingModeEnabledDialog(this)
	}

	// Reuses the new-record flow, the same as openMonitoringFragment.
	override fun openConnectionLostFragment() {
		bluetoothPresenter.onNewEcgRecordButtonClick()
	}

}
