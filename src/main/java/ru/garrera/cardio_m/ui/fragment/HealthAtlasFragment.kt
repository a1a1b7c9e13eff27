/*
 * Shows ECG records in a swipeable pager with a coloured date/time/type header and arrow buttons,
 * relays status from the Bluetooth module to the activity, and checks for late auto records every
 * five minutes so it can offer to download them. Record lists come in through updateAdapter and
 * addItemInAdapter. The pager listeners keep the header, the arrows and savedPosition in step with
 * the selected page. onPause stores the position and onStart restores it. The two presenter
 * listeners are set in onActivityCreated and cleared in onDetach, and every call through them uses
 * ?. so it does nothing outside that window.
 */
package ru.garrera.cardio_m.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.model.EcgSimple
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter
import ru.garrera.cardio_m.presentation.presenter.MainActivityPresenter
import ru.garrera.cardio_m.record.AutoLateRecordManager
import ru.garrera.cardio_m.record.AutoRecordManager
import ru.garrera.cardio_m.service.BluetoothService
import ru.garrera.cardio_m.service.SyncService
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.adapter.EcgRecordsAdapter
import ru.garrera.cardio_m.ui.dialog.HaveLateRecordDialog
import ru.garrera.cardio_m.ui.other.FadePageTransformer
import ru.garrera.cardio_m.ui.view.AutoResizeTextView
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.show
import ru.garrera.cardio_m.util.subArray
import ru.garrera.ecg.recorder.recording.RecordType
import ru.garrera.ritmer.R as RitmerR

/**
 * Receives module status through onModuleInfoUpdate after onResume registers it with
 * modulePresenter, and stops receiving it in onPause.
 */
class HealthAtlasFragment : BaseFragment(), BluetoothService.OnModuleInfoUpdateListener {

    override val fragmentId = 1017
    override var parentId: Int = 0
    override var homeButton = 2
    /**
     * The view is inflated once and reused on later onCreateView calls, so listeners added to it
     * in the first onStart stay attached while this fragment instance lives.
     */
    private var rootView: View? = null
    private val deviceConnectionInterval = 20
    /**
     * Set in onResume from whether a device address is stored.
     */
    private var isHasDevice = false
    /**
     * Month names follow the default locale, while the time is always 24-hour digits.
     */
    private val dateFormat = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.US)
    /**
     * The first access casts the host to MainActivity, so it needs the fragment to be attached to
     * that activity.
     */
    internal val modulePresenter: MainActivityBluetoothPresenter by lazy {
        (activity as MainActivity).bluetoothPresenter
    }
    private val mainPresenter: MainActivityPresenter by lazy { (activity as MainActivity).mainPresenter }
    /**
     * Replaced rather than reused on each restart, because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    private var checkLateRecordsTimer = Timer()
    /**
     * Kept so checkLateRecords does not open a second dialog while one is showing.
     */
    var checkLateRecordsDialog: AlertDialog? = null
    /**
     * Built by updateAdapter; the calendar click and the no-view branch of addItemInAdapter read
     * it and throw if no adapter has been built yet.
     */
    private lateinit var recordAdapter: EcgRecordsAdapter
    private var recordsPageListener: ViewPager.OnPageChangeListener? = null

    /**
     * Reads the adapter back from the pager, so it needs a view and is null until updateAdapter
     * has run.
     */
    private val adapter: EcgRecordsAdapter?
        get() = requireView().findViewById<ViewPager>(R.id.ecgRecordsPager).adapter as EcgRecordsAdapter?

    private var isStarted = false
    /**
     * The first onStart clears it; after that it forces a refresh on later starts and in onActive.
     */
    private var forceUpdateAtlas = false
    private var mainPresenterInteractionListener: MainPresenterInteractionListener? = null
    private var bluetoothPresenterInteractionListener: BluetoothPresenterInteractionListener? = null

    var selectedUser: UserModel? = null
        set(value) {
            Log.d(javaClass.simpleName, "update selected user TO $value")
            field = value
        }

    fun setForceUpdateAtlas(forceUpdateAtlas: Boolean) {
        this.forceUpdateAtlas = forceUpdateAtlas
    }

    private var showRefreshButton = false

    fun setShowRefreshButton(showRefreshButton: Boolean) {
        this.showRefreshButton = showRefreshButton
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        if (rootView == null) {
            rootView = inflater.inflate(RitmerR.layout.fragment_health_atlas, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Opens the calendar for the record at the pager's current index in recordAdapter.
        requireView().findViewById<LinearLayout>(R.id.openCalendarButton).setOnClickListener {
            mainPresenterInteractionListener?.onOpenCalendarClick(recordAdapter.items[requireView().findViewById<ViewPager>(
                                    R.id.ecgRecordsPager).currentItem])
        }
        // Sync starts on every view creation, and also after each full adapter reload.
        SyncService.startSynchronization(requireContext())
    }

    override fun onStart() {
        super.onStart()
        mainPresenterInteractionListener?.let {
            it.startRecordSync()
        }
        AutoRecordManager.checkWakeupTimer(requireContext())
        // -1 means no position has been saved; otherwise the pager returns to where onPause left
        // it.
        if (savedPosition != -1) {
            requireView().findViewById<ViewPager>(R.id.ecgRecordsPager).currentItem = savedPosition
        }
        // Restarted on every start; only onDetach stops it for good.
        checkLateRecordsStartTimer()
        // One-time setup: the reused view keeps these listeners, so they must not be added again
        // on later starts.
        if (!isStarted) {
            checkLateRecords()
            isStarted = true
            forceUpdateAtlas = false
            mainPresenterInteractionListener?.updateHealthAtlas()

            requireView().findViewById<ViewPager>(R.id.ecgRecordsPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageScrollStateChanged(state: Int) {}

                @SuppressLint("SetTextI18n")
                override fun onPageSelected(position: Int) {
                    val mAdapter = this@HealthAtlasFragment.adapter
                    val items = mAdapter?.items
                    // getOrNull covers a selected position past the end of a list that has just
                    // shrunk.
                    val item = items?.getOrNull(position)
                    if (items != null && item != null) {
                        requireView().findViewById<LinearLayout>(R.id.openCalendarButton).show()
                        updateHeader(item)
                        // With a single record, the right arrow always shows the sync icon and the
                        // left arrow is dimmed; the right arrow's clickability is left as it was.
                        if (items.size == 1) {
                            requireView().findViewById<ImageView>(R.id.rightArrow).setImageResource(RitmerR.drawable.cloud_sync)

                            requireView().findViewById<ImageView>(R.id.leftArrow).apply {
                                alpha = 0.5F
                                isClickable = false
                            }
                        } else {
                            val currentAdapter = this@HealthAtlasFragment.adapter

                            // On the last page the right arrow turns into a sync button
                            if (position == items.size - 1 && (currentAdapter?.inSyncQueen == 0 || !checkVirtRecords())) {
                                requireView().findViewById<ImageView>(R.id.rightArrow).setImageResource(RitmerR.drawable.cloud_sync)
                            } else {
                                requireView().findViewById<ImageView>(R.id.rightArrow).setImageResource(RitmerR.drawable.chevron_right_green)
                                requireView().findViewById<ImageView>(R.id.rightArrow).apply {
                                    alpha = 1F
                                    isClickable = true
                                }
                            }

                            // The first page has nothing to its left, so the left arrow is dimmed
                            // and made unclickable.
                            if (position == 0) {
                                requireView().findViewById<ImageView>(R.id.leftArrow).apply {
                                    alpha = 0.5F
                                    isClickable = false
                                }
                            } else {
                                requireView().findViewById<ImageView>(R.id.leftArrow).apply {
                                    alpha = 1F
                                    isClickable = true
                                }
                            }
                        }
                    } else {
                        // No record at this position: the calendar button is hidden and the right
                        // arrow is disabled.
                        requireView().findViewById<LinearLayout>(R.id.openCalendarButton).hide(false)
                        requireView().findViewById<ImageView>(R.id.rightArrow).apply {
                            alpha = 0.5F
                            isClickable = false
                        }
                    }
                }
            })
            requireView().findViewById<ImageView>(R.id.leftArrow)?.setOnClickListener {
                requireView().findViewById<ViewPager>(R.id.ecgRecordsPager)?.let {
                    it.currentItem = (requireView().findViewById<ViewPager>(R.id.ecgRecordsPager)?.currentItem ?: 1) - 1
                }
            }

            requireView().findViewById<ImageView>(R.id.rightArrow)?.setOnClickListener {
                // This is the index of the next page, so it equals the item count only on the last
                // page. With 3 items and current page 2, position is 3, and the arrow asks for a
                // refresh instead of paging.
                val position = requireView().findViewById<ViewPager>(R.id.ecgRecordsPager).currentItem + 1
                if (adapter?.items?.let { position == it.size } == true) {
                    mainPresenterInteractionListener?.updateHealthAtlas()
                } else {
                    requireView().findViewById<ViewPager>(R.id.ecgRecordsPager)?.let {
                        it.currentItem = (requireView().findViewById<ViewPager>(R.id.ecgRecordsPager)?.currentItem ?: 1) + 1
                    }
                }
            }
        } else {
            // Later starts reload only when no adapter exists yet or a refresh has been forced.
            if (requireView().findViewById<ViewPager>(R.id.ecgRecordsPager).adapter == null || forceUpdateAtlas) {
                mainPresenterInteractionListener?.updateHealthAtlas()
            }
        }
    }

    override fun onActive() {
        // Unlike onStart, this leaves the flag set, so each activation refreshes until the first
        // onStart clears it.
        if (forceUpdateAtlas) {
            mainPresenterInteractionListener?.updateHealthAtlas()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateHeader(record: EcgSimple) {
        val date = dateFormat.format(record.indicationsDate)
        val time = timeFormat.format(record.indicationsDate)
        // Stays empty for an unknown type, so the header then ends with a space.
        var collectionType = ""

        when (record.type) {
            "auto" -> {
                collectionType = "• ${requireContext().getString(RitmerR.string.auto).uppercase(Locale.getDefault())} •"
            }
            "manual" -> {
                collectionType = "• ${context?.getString(RitmerR.string.manual)?.uppercase(Locale.getDefault())} •"
            }
            "symptom" -> {
                collectionType = "• ${context?.getString(RitmerR.string.symptom)?.uppercase(Locale.getDefault())} •"
            }
            "monitoring" -> {
                collectionType = "• ${context?.getString(RitmerR.string.monitoring)?.uppercase(Locale.getDefault())} •"
            }
        }

        // The three spans colour the date, the time and the type. If the date has 11 characters
        // and the time has 5, they cover 0..11, 12..17 and 17..end; the last span also covers the
        // space before the type.
        val spannableString = SpannableString("$date $time $collectionType")
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(requireContext(), RitmerR.color.dark)
            ), 0, date.length, 0
        )
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(requireContext(), RitmerR.color.thirdTextColor)
            ), date.length + 1, date.length + time.length + 1, 0
        )
        spannableString.setSpan(
            ForegroundColorSpan(
                Color.parseColor("#191970")
            ), date.length + time.length + 1, spannableString.length, 0
        )
        requireView().findViewById<AutoResizeTextView>(R.id.dateTextView)?.text = spannableString
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both presenters must implement these interfaces, or the casts throw when the activity is
        // created.
        bluetoothPresenterInteractionListener = modulePresenter as BluetoothPresenterInteractionListener
        mainPresenterInteractionListener = mainPresenter as MainPresenterInteractionListener
    }

    override fun onResume() {
        super.onResume()
        mainPresenterInteractionListener?.onHealthAtlasOpen()
        // The module listener is attached after a one-second delay, and only if the view still
        // exists and the fragment is still resumed at that point.
        Handler().postDelayed({
            // The delay is needed because the fragment may be paused or have lost its view by the
            // time the posted block runs.
            view?.takeIf { isResumed }?.let {
                modulePresenter.setModuleInfoListener(this)
            }
        }, 1000)
        // The battery label is hidden when no device address is stored; onModuleInfoUpdate shows
        // it again once a charge arrives.
        isHasDevice = SharedPreference.deviceAddress != null
        if (!isHasDevice) {
            activity?.findViewById<TextView>(R.id.deviceBatteryLevelTextView)?.hide()
        }
        // A stored flag can request a reload each time the screen resumes.
        if (SharedPreference.needRefreshHealthAtlas) {
            mainPresenterInteractionListener?.updateHealthAtlas()
        }
    }

    private var savedPosition = -1
    fun setSavedPosition(position: Int) {
        savedPosition = position
    }

    override fun onPause() {

        // Saved here so the next onStart can reopen the same page.
        savedPosition = requireView().findViewById<ViewPager>(R.id.ecgRecordsPager).currentItem
        modulePresenter.stopModuleInfoListening()
        super.onPause()
    }

    override fun onDetach() {
        super.onDetach()
        // Stops late-record checks; nulling the listeners makes later callbacks into them do
        // nothing.
        checkLateRecordsTimer.cancel()
        mainPresenterInteractionListener?.onHealthAtlasClose()
        bluetoothPresenterInteractionListener = null
        mainPresenterInteractionListener = null
    }

    override fun onDestroyView() {
        // The adapter registers a receiver, which must be released before the view that hosts it
        // goes away.
        adapter?.unregisterReceiver()
        super.onDestroyView()
    }

    override fun onModuleInfoUpdate(
        isDeviceConnected: Boolean,
        batteryCharge: Int?,
        isLeadAttached: Boolean?,
        recordType: RecordType
    ) {
        // This callback may arrive off the main thread, so UI work is posted to the activity, and
        // only while a view exists.
        if (view != null) {
            val mainActivity = activity as MainActivity
            mainActivity.runOnUiThread {
                Log.d(
                    javaClass.simpleName, "onModuleInfoUpdate: $isDeviceConnected $batteryCharge% $isLeadAttached" +
                            " ${SharedPreference.hasShowLongWearingError}")
                if (SharedPreference.autoRecordEnable) {
                    // Reads as (connected and lead not reported detached) or error already shown.
                    // For example, disconnected with the flag unset reports an error, while
                    // disconnected with the flag set does nothing further.
                    if (isDeviceConnected && isLeadAttached != false || SharedPreference.hasShowLongWearingError) {
                        // The error is cleared only once the lead is positively attached (true,
                        // not null) while an error is being shown.
                        if (isDeviceConnected && isLeadAttached == true && SharedPreference.hasShowLongWearingError) {
                            bluetoothPresenterInteractionListener?.onLongWearingModeHasError(this, false)
                        }
                    } else {
                        bluetoothPresenterInteractionListener?.onLongWearingModeHasError(
                                this, true, isDeviceConnected, isLeadAttached)
                    }
                    // Runs whenever auto recording is enabled, whatever the branch above decided.
                    mainActivity.setAutoRecordModeItemStatus(true)
                }

                // A null charge means no reading, so the label is hidden instead of showing a
                // stale value.
                if (batteryCharge != null) {
                    mainActivity.findViewById<TextView>(R.id.deviceBatteryLevelTextView)?.text =
                            "$batteryCharge%"
                    mainActivity.findViewById<TextView>(R.id.deviceBatteryLevelTextView)?.show()
                } else {
                    mainActivity.findViewById<TextView>(R.id.deviceBatteryLevelTextView)?.hide()
                }
            }
        }
    }

    /**
     * Implemented by the Bluetooth presenter; the defaults let callers clear an error with just
     * the fragment and false.
     */
    interface BluetoothPresenterInteractionListener {
        fun isRecordProgress(): Boolean
        fun onLongWearingModeHasError(fragment: HealthAtlasFragment, hasError: Boolean,
                                      deviceIsConnected: Boolean = false, isLeadAttached: Boolean? = false)
    }

    /**
     * Implemented by the main presenter; the fragment and its adapter send user actions and
     * lifecycle events through it.
     */
    interface MainPresenterInteractionListener {
        fun onHealthAtlasSendOnEmailClick(id: Long)
        fun onDeleteThisEcg(recordId: Long)
        fun onHealthAtlasParameterClick(ecg: EcgSimple, name: String?, value: Float?)
        fun onOpenCalendarClick(ecg: EcgSimple)
        fun updateHealthAtlas()
        fun onHealthAtlasOpen()
        fun onHealthAtlasClose()
        fun startRecordSync()
        fun syncVirtRecords(callback: () -> Unit)
    }

    /**
     * A null or empty list switches to the empty state. Otherwise a new adapter replaces the old
     * one, with the list reversed only when no position is given, because addItemInAdapter passes
     * a list it has already reversed.
     */
    fun updateAdapter(items: List<EcgSimple>?, newPosition: Int? = null) {
        view?.let {
            if (!items.isNullOrEmpty()) {
                // asReversed returns a reversed view over the same list, not a copy.
                val reversedItems = if (newPosition == null) items.asReversed() else items
                requireView().findViewById<TextView>(R.id.noRecordsView).hide()
                requireView().findViewById<ViewPager>(R.id.ecgRecordsPager).show()
                requireView().findViewById<LinearLayout>(R.id.dateBarContainer).show()
                // The old adapter's receiver is released before the adapter is replaced.
                adapter?.unregisterReceiver()

                // Keeps up to four pages on each side of the current one alive.
                requireView().findViewById<ViewPager>(R.id.ecgRecordsPager)?.offscreenPageLimit = 4
                recordAdapter = EcgRecordsAdapter(
                    context as Activity,
                    reversedItems,
                    checkVirtRecords(),
                    mainPresenterInteractionListener
                )
                requireView().findViewById<ViewPager>(R.id.ecgRecordsPager).adapter = recordAdapter
                // Each call to updateAdapter replaces the listener it added earlier on the same
                // pager, so only one of them fires on later page changes.
                recordsPageListener?.let { l -> requireView().findViewById<ViewPager>(R.id.ecgRecordsPager).removeOnPageChangeListener(l) }
                requireView().findViewById<ViewPager>(R.id.ecgRecordsPager)
                    .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {}
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        // Every selection updates savedPosition; only page 0 also reports the item
                        // count to the main presenter.
                        override fun onPageSelected(position: Int) {
                            setSavedPosition(position)
                            if (position == 0)
                                mainPresenter.changeSelectedPage(recordAdapter.items.size)
                        }
                    }.also { recordsPageListener = it })
                requireView().findViewById<ViewPager>(R.id.ecgRecordsPager)?.setPageTransformer(false, FadePageTransformer())
                // Without a requested position, the pager opens on the last index.
                requireView().findViewById<ViewPager>(R.id.ecgRecordsPager).currentItem =
                    newPosition ?: (recordAdapter.items.size - 1)
                // Only a full reload sets the header directly and restarts sync; position-based
                // updates rely on the page listener.
                if (newPosition == null) {
                    updateHeader(recordAdapter.items.last())
                    SyncService.startSynchronization(requireContext())

                }
            } else {
                requireView().findViewById<TextView>(R.id.noRecordsView).show()

                requireView().findViewById<ViewPager>(R.id.ecgRecordsPager).hide()
                requireView().findViewById<LinearLayout>(R.id.dateBarContainer).hide()
            }
        }
    }

    /**
     * position is the count of records shown before; the difference is the number of new records,
     * and savedPosition shifts by it. With 10 records, position 7 and savedPosition 4,
     * savedPosition becomes 7.
     */
    fun addItemInAdapter(items: ArrayList<EcgSimple>?, position: Int) {
        if (!items.isNullOrEmpty()) {
            val reversedItems = items.asReversed()
            val newItemCount = reversedItems.size - position
            if (view != null) {
                savedPosition = savedPosition + newItemCount
                updateAdapter(reversedItems, savedPosition)
            } else {
                savedPosition = savedPosition + newItemCount
                // Without a view, the existing adapter gets the new list in place, so
                // updateAdapter must have run at least once before.
                recordAdapter.items = reversedItems
                recordAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun checkVirtRecords(): Boolean {
        return mainPresenter.checkRealmVirtRecords()
    }

    /**
     * Returns false when there is no adapter or item list; otherwise it moves the pager and
     * returns true.
     */
    fun openRecord(id: Long): Boolean {
        Log.d(javaClass.simpleName, "openRecord: recordId = $id adapter ${adapter}")
        adapter?.items?.let { items ->
            val viewPager = requireView().findViewById<ViewPager>(R.id.ecgRecordsPager)
            val record = items.find { it.id == id }
            // Falls back to the last page when the record is not in the list
            viewPager.currentItem = if (record != null) items.indexOf(record) else items.size - 1
            return true
        }
        return false
    }

    /**
     * A negative position selects the last page. A non-negative one is applied only if records
     * exist. Any exception, such as having no view, is printed and swallowed.
     */
    fun openCurrentPage(position: Int) {

        try {
            val items = adapter?.items

            if (position >= 0) {
                if (!items.isNullOrEmpty()) {
                    requireView().findViewById<ViewPager>(R.id.ecgRecordsPager).currentItem =
                        position
                }
            } else {
                adapter?.let {
                    requireView().findViewById<ViewPager>(R.id.ecgRecordsPager).currentItem =
                        it.count - 1
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Re-checks for late auto records every five minutes
    internal fun checkLateRecordsStartTimer() {
        // Cancelling first means repeated calls leave only one pending check.
        checkLateRecordsTimer.cancel()
        checkLateRecordsTimer = Timer()
        // Runs on the timer's thread, so checkLateRecords posts its own work to the UI thread. The
        // next check is scheduled from the UI thread, and only while the fragment is still added.
        checkLateRecordsTimer.schedule(object : TimerTask() {
            override fun run() {
                checkLateRecords()
                activity?.runOnUiThread { if (isAdded) checkLateRecordsStartTimer() }
            }
        }, 5 * 60 * 1000L)
    }

    private fun checkLateRecords() {
        activity?.runOnUiThread {
            // A check is skipped when auto recording is off, a dialog is already showing, a late
            // download is already in progress, or a recording is running. A null Bluetooth
            // listener also skips it, because null is not false.
            if (SharedPreference.autoRecordEnable
                    && (checkLateRecordsDialog == null || checkLateRecordsDialog?.isShowing == false)
                    && !AutoLateRecordManager.progress
                    && bluetoothPresenterInteractionListener?.isRecordProgress() == false) {
                // The dialog appears only when this returns at least one late record.
                val list = AutoLateRecordManager.checkLateRecords()

                if (list.size != 0) {
                    // Both dialog callbacks restart the timer. The first one also starts the
                    // download with the reversed list narrowed by subArray, using the value the
                    // dialog passes back.
                    checkLateRecordsDialog = HaveLateRecordDialog(requireActivity(), list.size, {
                        checkLateRecordsStartTimer()
                        modulePresenter.onStartDownloadAutoLateRecords(list.asReversed().subArray(it))
                    }, {
                        checkLateRecordsStartTimer()
                    }).alertDialog

                }
            }
        }
    }
}
