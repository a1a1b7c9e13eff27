/*
 * Drives the settings screen: profile name, auto-record and vibration interval spinners, the
 * monitoring switch, attaching and detaching the module, firmware checks and updates, ECG lead
 * choice, and the lists of observers and observed users. The host assigns rootView before the view
 * is created and sets user. onActivityCreated takes MainActivity's mainPresenter as listener, and
 * onResume then calls setParams to fill the views and build the adapters. Spinner choices are kept
 * in fields and passed to the listener either from the save menu item or from checkParameters,
 * which can open an exit dialog. Module and lead actions go to MainActivity's bluetoothPresenter,
 * and the module state is read from SharedPreference.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import java.util.Calendar

import ru.garnorel.p1.rpc.ecg.Lead
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.model.UserInfo
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.protocol.doInBackground
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.adapter.ObservableAdapter
import ru.garrera.cardio_m.ui.adapter.ObserverAdapter
import ru.garrera.cardio_m.ui.adapter.WaitingObserverAdapter
import ru.garrera.cardio_m.ui.dialog.DisableMonitoringDialog
import ru.garrera.cardio_m.ui.dialog.ExitInSettingDialog
import ru.garrera.cardio_m.ui.dialog.ModuleDetachDialog
import ru.garrera.cardio_m.ui.view.CenteredIconButton
import ru.garrera.cardio_m.ui.view.SpinnerItemView
import ru.garrera.cardio_m.ui.view.TitleSectionView
import ru.garrera.cardio_m.util.formatPhone
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.show

/**
 * The view is not inflated here. onCreateView returns whatever rootView holds, so the owner must
 * assign it before the fragment builds its view.
 */
class SettingsFragment : BaseFragment() {
    override val fragmentId = 1015
    override var parentId: Int = -2

    override val oneInstance: Boolean
        get() = true

    override var titleId = R.string.settings
    override var homeButton: Int = 1
    /**
     * Texts of the selected spinner items, passed unchanged to the listener on save and on check.
     * Null means nothing was chosen since the last attach. onDetach clears all three.
     */
    private var durationId: CharSequence? = null
    private var intervalId: CharSequence? = null
    private var vibroIntervalId: CharSequence? = null

    private val calendar: Calendar = Calendar.getInstance()

    /**
     * Set only by the "exit without saving" choice in confirmExit. It makes checkParameters return
     * false so the following back press is not intercepted again. onResume clears it.
     */
    private var force_exit: Boolean = false

    var listener: InteractionListener? = null
        private set

    /**
     * Set from outside. When it is null, onResume renders nothing and the list builders do
     * nothing.
     */
    var user: UserModel? = null

    /**
     * The setter passes the current listener to each new adapter before storing it. The listener
     * is cast to the adapter's own listener interface, so it must implement that interface or the
     * cast throws. If listener is still null when the adapter is assigned, the adapter gets no
     * listener.
     */
    private var observerAdapter: ObserverAdapter? = null
        set(value) {
            listener?.let { listener ->
                value?.setListener(listener as ObserverAdapter.ItemInteractionListener)
            }
            field = value
        }

    private var waitingObserverAdapter: WaitingObserverAdapter? = null
        set(value) {
            listener?.let { listener ->
                value?.setListener(listener as WaitingObserverAdapter.ItemInteractionListener)
            }
            field = value
        }

    private var observableAdapter: ObservableAdapter? = null
        set(value) {
            listener?.let { listener ->
                value?.setListener(listener as ObservableAdapter.ItemInteractionListener)
            }
            field = value
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so that onCreateOptionsMenu runs and adds the save item.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Seeds vibroIntervalId from the stored interval, so saving without touching the spinner
        // still sends the current value. 600 maps to item 1, 0 maps to item 2, and any other value
        // (for example 300) maps to item 0. This matches the index used in setParams.
        val interval_auto_vibro_sinner_adapter = activity?.resources?.getTextArray(R.array.interval_auto_vibro_sinner_adapter)
        interval_auto_vibro_sinner_adapter?.let {
            vibroIntervalId = when(SharedPreference.vibronotificationInterval){
                600L -> {
                    it[1]
                }
                0L -> {
                    it[2]
                }
                else -> {
                    it[0]
                }
            }
        }
        view.findViewById<CenteredIconButton>(R.id.aboutButton).setOnClickListener {
            listener?.onAboutAppClick()
        }

        view.findViewById<SpinnerItemView>(R.id.intervalSpinner)
                .setItems(R.array.intervalSpinnerAdapter) { _, charSequence ->
                    intervalId = charSequence
                }

        view.findViewById<SpinnerItemView>(R.id.autoVibroIntervalSpinner)
            .setItems(R.array.interval_auto_vibro_sinner_adapter) { _, charSequence ->
                vibroIntervalId = charSequence
            }

        // With no stored device address, the auto-record interval can't be changed.
        if(SharedPreference.deviceAddress == null)
            view.findViewById<SpinnerItemView>(R.id.intervalSpinner).isEnabled = false

        view.findViewById<Button>(R.id.profileChangeButton).setOnClickListener {
            listener?.changeProfile()
        }

        view.findViewById<Switch>(R.id.turnOffScreenSwitch).also {
            it.setOnCheckedChangeListener { _, value ->
                SharedPreference.turnOffScreen = value
            }
        }
        // The click listener runs after the switch has toggled. Switching off asks for
        // confirmation first: if the user declines, the switch is checked again and the preference
        // is left alone. Switching on is stored at once.
        view.findViewById<Switch>(R.id.monitoringSwitch)!!.also {
            it.isChecked = SharedPreference.monitoringEnable ?: false
            it.setOnClickListener { _ ->

                if (!it.isChecked) {
                    DisableMonitoringDialog(context!!) { allowed ->
                        if (allowed)
                            SharedPreference.monitoringEnable = false
                        else
                            requireView().findViewById<Switch>(R.id.monitoringSwitch)!!.isChecked = true
                    }

                } else {
                    SharedPreference.monitoringEnable = it.isChecked
                }
            }
        }

        // The same button attaches or detaches, depending on whether a device name is stored.
        // After a confirmed detach, setParams redraws the screen so the texts switch to the attach
        // state.
        view.findViewById<Button>(R.id.moduleDetachButton).setOnClickListener {
            if(SharedPreference.deviceName!=null)
               ModuleDetachDialog(
                   context!!,
                   SharedPreference.deviceName ?: getString(R.string.Oshibochka)
               ) {
                   (activity as MainActivity).bluetoothPresenter.detachModule()
                    user?.let {
                        setParams(it)
                    }
               }
            else
                (activity as MainActivity).bluetoothPresenter.onNewEcgRecordButtonClick()
        }

        requireView().findViewById<Button>(R.id.updateFirmwareButton).setOnClickListener {
            updateFirmware()
        }

        requireView().findViewById<TextView>(R.id.connectedModuleNameLabel).setOnClickListener {
            showModuleInfo()
        }

        // The starting firmware state depends only on whether an update URL is already stored.
        updateFirmwareStatus(SharedPreference.firmwareUpdateUrl != null)

        // A long press on the firmware row offers a forced update. Returning true consumes the
        // event so no normal click follows.
        requireView().findViewById<RelativeLayout>(R.id.firmwareContainer).setOnLongClickListener {
            forceFirmwareUpdate()
            return@setOnLongClickListener true
        }

        requireView().findViewById<Button>(R.id.leadTypeSelect).setOnClickListener {
            buildAlertDialog()
        }
    }

    /**
     * The button's current text is the state. "check updates" starts a check whose callback
     * redraws the row. "do update" starts the update, resets the row to the check state and
     * returns. Both paths first hide the button and show the progress view.
     */
    private fun updateFirmware(){
        requireView().findViewById<View>(R.id.updateFirmwareButton).hide(false)
        show(requireView().findViewById(R.id.checkUpdateFirmwareProgress))

        if (requireView().findViewById<Button>(R.id.updateFirmwareButton)
                .text == getString(R.string.check_updates)) {
            listener?.checkFirmwareUpdate {
                updateFirmwareStatus(it)
            }
        }
        else if(requireView().findViewById<Button>(R.id.updateFirmwareButton)
                .text == getString(R.string.do_update)){
            listener?.startFirmwareUpdate()
            updateFirmwareStatus(false)
            return
        }

        // The text is set to the dots string after a check has been started. While a check is pending, a
        // second click matches neither branch and only toggles the progress views.
        // updateFirmwareStatus restores the real text when the result arrives.
        requireView().findViewById<Button>(R.id.updateFirmwareButton).text =
            getString(R.string.suspensionPoints)
    }




    /**
     * Offers the lead types as a list. Item 1 selects CM5 and every other index selects II, the
     * same mapping setModuleInfo uses to label the button.
     */
    private fun buildAlertDialog() {


        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.select_type_lead)

        builder.setItems(R.array.leadSpinerAdapter) { dialog, which ->
            /**
             * The 'which' argument contains the index position
             * of the selected item
             */
            val active_lead:Lead
            if(which==1) active_lead = Lead.CM5
                else active_lead =  Lead.II


            (activity as MainActivity).bluetoothPresenter.setActiveLead(
                active_lead
            )
                ?.doInBackground()
                ?.doOnSubscribe {
                    listener?.showProgressDialog()
                }?.doFinally {
                    listener?.cancelProgresDialog()
                }?.subscribe(
                    {
                        SharedPreference.selectedLead = active_lead
                        requireView().findViewById<Button>(R.id.leadTypeSelect).text =
                            resources.getStringArray(R.array.leadSpinerAdapter)[which]

                    },
                    {
                        it.printStackTrace()
                    }
                )
        }
        val dialog = builder.create()
        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.settings_fragment, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return rootView
    }

    var rootView: View? = null

    /**
     * Returns early when there is no view, for example when rootView was never set. The title
     * shows the name if it isn't empty, otherwise the formatted phone, otherwise a placeholder
     * text. An incomplete profile hides the module and observer sections, but the observables list
     * is rebuilt in both cases.
     */
    fun setParams(user: UserModel) {
        if (view == null)
            return

        activity?.currentFocus?.clearFocus()

        val userInfo = user.user_info
        requireView().findViewById<TextView>(R.id.nameTextTitle).text =
            if (userInfo?.name?.isNotEmpty() == true) userInfo?.name
            else formatPhone((userInfo?.phone) ?: getString(R.string.phone_ist_exist))


        if (user.isNotFullProfile) {
            showSettings(false)
        } else {
            showSettings(true)
            // Uses the birth date from user_info when present, otherwise the one on the user
            // model.
            calendar.time = (userInfo?.birth_date) ?: user.birth_date
            // Stored minutes map to spinner positions: 30 to 0, 60 to 1. Any other value, such as
            // 45, also gives 0.
            val interval = when (SharedPreference.autoRecordInterval) {
                30L -> 0
                60L -> 1
                else -> 0
            }
            requireView().findViewById<SpinnerItemView>(R.id.intervalSpinner).setSelection(interval)

            val vibro_interval = when(SharedPreference.vibronotificationInterval){
                600L -> 1
                0L -> 2
                else -> 0
            }
            requireView().findViewById<SpinnerItemView>(R.id.autoVibroIntervalSpinner).setSelection(vibro_interval)

            setModuleInfo(userInfo)

            setObserversList()
        }

        setObservablesList()
    }

    /**
     * Shows or hides, as a group, every section that needs a complete profile.
     */
    private fun showSettings(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.autoRecordModeItems).visibility = visibility
        requireView().findViewById<LinearLayout>(R.id.observersItems).visibility = visibility
        requireView().findViewById<TitleSectionView>(R.id.moduleSettingsTitle).visibility = visibility
        requireView().findViewById<View>(R.id.moduleSettingsDivider).visibility = visibility
        requireView().findViewById<RelativeLayout>(R.id.moduleNameContainer).visibility = visibility
        requireView().findViewById<RelativeLayout>(R.id.firmwareContainer).visibility = visibility
        requireView().findViewById<SpinnerItemView>(R.id.autoVibroIntervalSpinner).visibility=visibility
    }

    /**
     * Branches on the stored device name. When connected, it restores the screen-off switch, shows
     * "detach" and the module name, and shows the firmware and lead rows with the lead label taken
     * from the saved lead. When not connected, it shows "attach" and "not selected" and hides
     * those rows.
     */
    private fun setModuleInfo(userInfo: UserInfo?) {

        val deviceName = SharedPreference.deviceName
        if(deviceName != null) {

            requireView().findViewById<Switch>(R.id.turnOffScreenSwitch).let{
                it.isChecked = SharedPreference.turnOffScreen
            }

            requireView().findViewById<Button>(R.id.moduleDetachButton).text = getString(R.string.detach_module)
            requireView().findViewById<TextView>(R.id.connectedModuleNameLabel).text =
                String.format(getString(R.string.placeholder_connected), deviceName)

            requireView().findViewById<TextView>(R.id.nameTextTitle).text =
                if (userInfo?.name?.isNotEmpty() == true) userInfo?.name
                else formatPhone((userInfo?.phone) ?: getString(R.string.phone_ist_exist))

            requireView().findViewById<RelativeLayout>(R.id.firmwareContainer)?.let {
                show(it)
            }

            Log.i("selexted lead",SharedPreference.selectedLead.toString())

            requireView().findViewById<Button>(R.id.leadTypeSelect).text =

                if(SharedPreference.selectedLead == Lead.CM5)
                    resources.getStringArray(R.array.leadSpinerAdapter)[1]
                else
                    resources.getStringArray(R.array.leadSpinerAdapter)[0]

            requireView().findViewById<RelativeLayout>(R.id.leadContainer)?.let {
                show(it)
            }

        }
        else{
            requireView().findViewById<Button>(R.id.moduleDetachButton).text = getString(R.string.attach_module)
            requireView().findViewById<TextView>(R.id.connectedModuleNameLabel).text =
                getString(R.string.module_not_selected)

            requireView().findViewById<TextView>(R.id.nameTextTitle).text =
                if (userInfo?.name?.isNotEmpty() == true) userInfo?.name
                else formatPhone((userInfo?.phone) ?: getString(R.string.phone_ist_exist))

            requireView().findViewById<RelativeLayout>(R.id.firmwareContainer)?.let {
                it.hide()
            }

            requireView().findViewById<RelativeLayout>(R.id.leadContainer)?.let {
                it.hide()
            }
        }
    }



    /**
     * Runs before onResume, so the adapters built in setParams already get a listener. The cast
     * requires the host to be MainActivity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listener = (activity as MainActivity).mainPresenter
    }


    /**
     * Redraws from user each time the screen returns, and clears force_exit so the exit prompt can
     * appear again.
     */
    override fun onResume() {
        super.onResume()
        user?.let {
            setParams(it)
        }
        force_exit = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if(item.itemId == R.id.saveItem){
            saveParameters()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Sends the ids of observed users whose notifications are off, the three spinner texts, and
     * false as the force-exit flag. An exception from the listener is only printed, so a failed
     * save shows nothing to the user.
     */
    private fun saveParameters() {
        try {
            listener?.onSaveParametersClick(
                observableAdapter?.userIdsNotificationsOff,
                intervalId,
                durationId,
                vibroIntervalId,
                false
            )

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Builds new adapters on every call from copies of the active and waiting doctor lists; a null
     * list becomes empty. The "no observers" message appears only when the active list is empty.
     * The waiting count is also written to preferences, and the waiting section title is hidden
     * when that list is empty.
     */
    private fun setObserversList() {
        user?.let {
            val arrayList = ArrayList<UserModel>(it.activeDoctors?.toList() ?: listOf())
            observerAdapter = ObserverAdapter(arrayList)
            requireView().findViewById<RecyclerView>(R.id.observersRecyclerView).adapter = observerAdapter
            if (arrayList.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tvMessageNoObservers).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvMessageNoObservers).visibility = View.VISIBLE
            }

            val arraytmpList = ArrayList<UserModel>(it.waitingDoctors?.toList() ?: listOf())
            SharedPreference.waitingObserverCount = arraytmpList.size
            waitingObserverAdapter = WaitingObserverAdapter(arraytmpList)
            requireView().findViewById<RecyclerView>(R.id.waitingObserversRecyclerView).adapter = waitingObserverAdapter
            if (arraytmpList.isNotEmpty()) {
                requireView().findViewById<TitleSectionView>(R.id.titleWaitingObservers).visibility = View.VISIBLE

            } else {
                requireView().findViewById<TitleSectionView>(R.id.titleWaitingObservers).visibility = View.GONE
            }
        }
    }

    /**
     * Same pattern for the active patients list and its empty-state message.
     */
    private fun setObservablesList() {
        user?.let {
            val arrayList = ArrayList<UserModel>(it.activePatients?.toList() ?: listOf())
            observableAdapter = ObservableAdapter(arrayList)
            requireView().findViewById<RecyclerView>(R.id.observablesRecyclerView).adapter = observableAdapter
            if (arrayList.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tvMessageNoObservables).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvMessageNoObservables).visibility = View.VISIBLE
            }
        }
    }

    /**
     * A missing firmware version is replaced by the string "null" and compared against it. The
     * version is shown only when it is known and the module label does not read "not selected".
     * For example, a stored version with no module attached still gives the "not active" message.
     */
    private fun showModuleInfo(){
        val firmwareVersion = SharedPreference.moduleFirmwareVersion
                                ?:"null"
        var message = ""
        val moduleNotActiveName = this.activity?.getString(R.string.module_not_selected)
        if(firmwareVersion!="null" &&
                requireView().findViewById<TextView>(R.id.connectedModuleNameLabel).text != moduleNotActiveName) {
            message = String.format(getString(R.string.firmware_version),firmwareVersion)
        }
        else{
            message = getString(R.string.module_not_active)
        }

        val builder = AlertDialog.Builder(requireActivity())
            .setTitle(getString(R.string.device_information))
            .setMessage(message)
            .setPositiveButton(getString(R.string.close)) { dialog, _ ->
                dialog.dismiss()
            }
        builder.create().show()

    }

    /**
     * Index 0 is the label text and index 1 is the button text. Having an update turns the button
     * into "do update"; otherwise it returns to "check updates". Both cases show the button and
     * hide the progress view again.
     */
    private fun updateFirmwareStatus(hasUpdate: Boolean){

        // label text and button text
        val message = if(hasUpdate) {
            intArrayOf(R.string.firmware_is_available, R.string.do_update)
        } else {
            intArrayOf(R.string.has_not_firmware_update, R.string.check_updates)
        }



        // The result callback from checkFirmwareUpdate may arrive off the main thread, so all view
        // changes go through runOnUiThread. If the activity or the view is gone, nothing is updated.
        activity?.runOnUiThread {
            if (view == null) return@runOnUiThread
            show(requireView().findViewById(R.id.updateFirmwareButton))
            requireView().findViewById<View>(R.id.checkUpdateFirmwareProgress).hide()
            requireView().findViewById<TextView>(R.id.hasFirmwareUpdateLabel).setText(message[0])
            requireView().findViewById<Button>(R.id.updateFirmwareButton).setText(message[1])
        }
    }

    /**
     * Asks for confirmation. Only the positive button calls startForceUpdate, and cancel just
     * dismisses the dialog.
     */
    private fun forceFirmwareUpdate(){

        AlertDialog.Builder(requireActivity())
            .setTitle(getString(R.string.force_update))
            .setMessage(String.format(getString(R.string.ask_force_update)))
            .setPositiveButton(getString(R.string.do_update)) {
                dialog, _ ->
                listener?.startForceUpdate()
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()

    }

    /**
     * Drops the listener and the spinner selections. On a new view, onViewCreated reseeds
     * vibroIntervalId, while intervalId and durationId change only through spinner callbacks.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
        durationId = null
        intervalId = null
        vibroIntervalId = null
    }

    /**
     * Two choices, both followed by a back press. One saves first. The other sets force_exit so
     * that checkParameters lets the next back press through.
     */
    private fun confirmExit() {
        ExitInSettingDialog(context!!,
                {
                    saveParameters()
                    activity?.onBackPressed()
                },
                {
                    force_exit = true
                    activity?.onBackPressed()
                })
    }

    /**
     * Returns true only when the listener's check returns true and no forced exit was chosen, and
     * in that case it opens the exit dialog. A missing listener, a false check, a forced exit or
     * an exception all give false.
     */
    fun checkParameters(): Boolean {
        return try {
            var result = listener?.checkParameters(observableAdapter?.userIdsNotificationsOff,
                intervalId, durationId, vibroIntervalId, false) == true && !force_exit
            if (result)
                confirmExit()
            result
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * After 300 ms, moves focus to the waiting-observers list. Handler() binds to the calling
     * thread's Looper, so this is meant to be called from a thread that has one, such as the main
     * thread.
     */
    fun showRequestsObservingList() {
        Handler().postDelayed( {
            requireView().findViewById<RecyclerView>(R.id.waitingObserversRecyclerView).requestFocus()
        }, 300L )

    }

    /**
     * The host presenter implements this. The set argument holds the ids of users whose
     * notifications are off. checkFirmwareUpdate returns its result through the callback, which
     * updateFirmwareStatus handles on the UI thread.
     */
    interface InteractionListener {
        fun checkParameters(list: HashSet<Long>?, interval: CharSequence?, duration: CharSequence?,
                            vibr_interval: CharSequence?, force_exit: Boolean): Boolean
        fun onSaveParametersClick(hashSet: HashSet<Long>?, interval: CharSequence?,
                                  duration: CharSequence?, vibr_interval: CharSequence?, force_exit: Boolean)
        fun changeProfile()
        fun onAboutAppClick()
        fun checkFirmwareUpdate(onResult: (Boolean) -> Unit)
        fun showProgressDialog()
        fun cancelProgresDialog()
        fun startFirmwareUpdate()
        fun startForceUpdate()
    }
}
