/*
 * Hosts one BaseFragment at a time in rootView and keeps a set of registered fragments, whose
 * parentId links drive back navigation. setActiveFragment registers a fragment, records the main
 * fragment and fixes unknown parents, and can show it through setFragment, which updates the
 * action bar and the keep-screen-on flag and then replaces the fragment. withPermission registers
 * one-shot listeners that onRequestPermissionsResult calls. Bluetooth enabling starts only while
 * actionAfterBluetoothRequestResult is -1.
 */
package ru.garrera.cardio_m.ui.activity

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.arellomobile.mvp.MvpAppCompatActivity

import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.presentation.view.FragmentManagerView
import ru.garrera.cardio_m.ui.dialog.AddObserverErrorDialog
import ru.garrera.cardio_m.ui.dialog.ExitAppDialog
import ru.garrera.cardio_m.ui.dialog.NeedPermissionDialog
import ru.garrera.cardio_m.ui.dialog.ProgressBarDialog
import ru.garrera.cardio_m.ui.fragment.BaseFragment
import ru.garrera.cardio_m.ui.fragment.EcgRecordFragment
import ru.garrera.cardio_m.ui.fragment.ProgressFragment
import ru.garrera.ritmer.R

open class FragmentManagerActivity: MvpAppCompatActivity(),
        FragmentManagerView {

    /**
     * A HashSet, so iteration order is not insertion order; onBackPressed returns to whichever
     * matching fragment it meets first.
     */
    private val fragmentsHistory = HashSet<BaseFragment>()
    protected var currentFragment: BaseFragment? = null
        private set
    /**
     * -1 means no Bluetooth request is pending; any other value blocks new requests in
     * requestEnableBluetooth.
     */
    protected var actionAfterBluetoothRequestResult: Int = -1
    private var progressDialog: ProgressBarDialog? = null
    /**
     * Used as the back target and parent fallback until a fragment with homeButton 2 is
     * registered.
     */
    private var mainFragmentId = 4
    private val permissionListeners = ArrayList<( requestCode: Int, permissions: Array<String>, grantResults: IntArray ) -> Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = null
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        Log.d(javaClass.simpleName, "onCreate: build = ${Build.VERSION.SDK_INT}")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setStatusbarColor(R.color.colorAccent)
        }
    }

    fun setStatusbarColor(@ColorRes colorRes: Int) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, colorRes)
    }

    override fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus ?: View(this)
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * When runOnUiThread is called on the UI thread it runs the block at once; otherwise it posts
     * it. Registering the current fragment again only calls onActive and skips history and
     * display.
     */
    override fun setActiveFragment(fragment: BaseFragment, show: Boolean) {
        runOnUiThread {
            if (currentFragment == fragment) {
                currentFragment?.onActive()
                return@runOnUiThread
            }
            // Home button type 2 marks the main fragment
            if (fragment.homeButton == 2) {
                mainFragmentId = fragment.fragmentId
                Log.d(javaClass.simpleName, "mainFragmentId = $mainFragmentId")
            }
            // Unknown parent falls back to the main fragment
            if (fragment.parentId != 0 && fragment.parentId != -2) {
                val hasParent = fragmentsHistory
                        .firstOrNull { it.fragmentId == fragment.parentId } != null
                if (!hasParent)
                    fragment.parentId = mainFragmentId
            }
            // For oneInstance fragments, an older instance of the same class is dropped, so at
            // most one of that class stays in history.
            fragmentsHistory
                    .firstOrNull { it.oneInstance && it.javaClass == fragment.javaClass }
                    ?.also { fragmentsHistory.remove(it) }
            fragmentsHistory.add(fragment)
            if (show)
                setFragment(fragment)
        }
    }

    override fun getActiveFragment(activeFragment: (BaseFragment?) -> Unit) {
        activeFragment(currentFragment)
    }

    /**
     * The order matters: onCurrentFragmentChange always shows the action bar, so the withActionBar
     * check must come after it to hide the bar again.
     */
    private fun setFragment(fragment: BaseFragment) {
        currentFragment = fragment
        onCurrentFragmentChange()
        if (currentFragment?.withActionBar == true) {
            showActionBar()
            updateTitle(currentFragment)
        } else {
            hideActonBar()
        }
        changeTurnOffScreen(currentFragment?.fragmentId
                ?: throw NullPointerException())
        // commitAllowingStateLoss lets the replace go through even after the state is saved, but
        // that transaction is not restored with the state.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.rootView, fragment)
                .commitAllowingStateLoss()
    }

    override fun setDetachProgress(detachProgress: Boolean) {

    }

    /**
     * detach removes the fragment's view but leaves the fragment in the FragmentManager.
     */
    override fun closeFragment(fragment: BaseFragment) {
        supportFragmentManager
                .beginTransaction()
                .detach(fragment)
                .commit()
    }

    protected open fun updateToolbar(fragment: BaseFragment?) {
        updateTitle(fragment)
    }

    /**
     * Does nothing here. Subclasses override it to set the toolbar title; alpha defaults to 0.
     */
    protected open fun updateTitle(fragment: BaseFragment?, alpha: Float = 0f) {
    }

    open fun showActionBar() {
        supportActionBar?.show()
    }

    open fun hideActonBar() {
        supportActionBar?.hide()
    }

    /**
     * Only the latest dialog is kept, so cancelProgressDialog dismisses just that one.
     */
    override fun showProgressDialog() {
        progressDialog = ProgressBarDialog(this)
        hideKeyboard()
    }

    override fun cancelProgressDialog() {
        progressDialog?.dismiss()
    }

    /**
     * Checks run in this order: a homeButton 2 fragment offers exit; a root fragment (parentId 0)
     * or homeButton 3 offers exit; otherwise the parent from history, or the main fragment for
     * parentId -2, is shown; the default back action runs only if none matches.
     */
    override fun onBackPressed() {
        if (currentFragment?.homeButton == 2) {
            ExitAppDialog(this)
            return
        }
        if (currentFragment?.parentId == 0 || currentFragment?.homeButton == 3) {
            // No exit offer while progress or ECG recording is shown
            if (currentFragment !is ProgressFragment
                    && currentFragment !is EcgRecordFragment)
                ExitAppDialog(this)
            return
        }
        for (fragment in fragmentsHistory) {
            Log.d(javaClass.simpleName, "fragmentsHistory = $fragmentsHistory")
            if (fragment.fragmentId == currentFragment?.parentId
                    || (currentFragment?.parentId == -2
                    && fragment.fragmentId == mainFragmentId)) {
                setFragment(fragment)
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * homeButton 1 shows the back arrow as the home indicator; every other value hides the home
     * button.
     */
    protected open fun onCurrentFragmentChange() {
        showActionBar()
        updateTitle(currentFragment)
        when (currentFragment?.homeButton) {
            1 -> {
                supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            else -> {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Listeners remove themselves when called, so iterate over a copy
        for (func in permissionListeners.toList()) {
            func(requestCode, permissions, grantResults)
        }
    }

    /**
     * If the permission is already granted, func runs at once. Otherwise it asks the system when
     * the permission has never been requested (the h_ key is not yet "+") or a rationale is due.
     * When both are false, which the platform returns after a "don't ask again" denial,
     * NeedPermissionDialog is shown instead.
     */
    override fun withPermission(permission: String, func: () -> Unit) {
        if (hasPermission(permission)) {
            func()
        } else {
            val rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
            val alreadyRequest = SharedPreference.read("h_${permission}") != "+"
            Log.d(javaClass.simpleName, "rationale = $rationale alreadyRequest = $alreadyRequest")
            if (rationale || alreadyRequest) {
                if (alreadyRequest) {
                    SharedPreference.save("h_${permission}", "+")
                }
                // The variable is declared first, as nullable, so the lambda can refer to itself
                // and remove itself after one call.
                var listener: ((Int, Array<String>, IntArray) -> Unit)? = null
                // Request code and permissions are ignored, so every pending listener reacts to
                // any result and checks only grantResults[0].
                listener = { _, _, grantResults ->
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        func()
                    permissionListeners.remove(listener)
                }
                permissionListeners.add(listener)
                // Request code 64 is passed, but the listeners do not compare it.
                ActivityCompat.requestPermissions(
                        this,
                        arrayOf(permission),
                        64)
            } else {
                Log.d(javaClass.simpleName, "withPermission: create dialog")
                NeedPermissionDialog(this, permission)
            }
        }
    }

    fun hasPermission(permission: String): Boolean =
            ActivityCompat.checkSelfPermission(
                    this,
                    permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Stores the caller's action so the result of request code 21 can be matched to it. Calls made
     * while one is already pending are ignored.
     */
    override fun requestEnableBluetooth(actionAfterBluetoothRequestResult: Int) {
        Log.d(javaClass.simpleName, "requestEnableBluetooth: request")
        if (this.actionAfterBluetoothRequestResult == -1) {
            this.actionAfterBluetoothRequestResult = actionAfterBluetoothRequestResult
            startActivityForResult(
                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    21)
        }
    }

    override fun showAddObserverErrorDialog(enteredPhone: String) {
        AddObserverErrorDialog(this, enteredPhone)
    }


    /**
     * The screen stays on only when SharedPreference.turnOffScreen is true and the id is in the
     * list below. Otherwise the flag is cleared, so leaving such a screen lets the display turn
     * off again.
     */
    private fun changeTurnOffScreen(fragmentId: Int) {
        if (isFragmentNeedTurnOffScreen(fragmentId))
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    // Fragment ids of the screens that keep the display on
    private fun isFragmentNeedTurnOffScreen(fragmentId: Int) = SharedPreference.turnOffScreen &&
            arrayListOf<Int>(
                    1039,
                    1038,
                    1033,
                    1026,
                    1030,
                    1016,
                    1013,
                    1012,
                    1040).contains(fragmentId)
}
