/*
 * Drives the live ECG recording screen. In onResume it registers itself with the Bluetooth
 * presenter for module info, casts that presenter to its InteractionListener, and calls
 * startRecord. startRecord schedules a RecordTimerTask every second and subscribes to the
 * service's record data, feeding scaled samples into the graph view. Each tick calls updateTimer,
 * which shows a countdown while recording time remains and then switches to a percentage progress
 * display. Comment edits go to the listener, the subscription is disposed in onDestroyView, and
 * the timer is cancelled in onDetach or stopRecordNoAttach.
 */
package ru.garrera.cardio_m.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import io.reactivex.disposables.Disposable

import java.util.Timer

import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter
import ru.garrera.cardio_m.protocol.doInBackground
import ru.garrera.cardio_m.service.BluetoothService
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.view.ecg.EcgGraphState
import ru.garrera.cardio_m.ui.view.ecg.EcgGraphView
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.show
import ru.garrera.cardio_m.util.visible
import ru.garrera.ecg.recorder.recording.RecordType

class EcgRecordFragment : BaseFragment(), BluetoothService.OnModuleInfoUpdateListener, TextWatcher {

    /**
     * onResume casts the presenter to this type, so the presenter must implement it or that cast
     * throws ClassCastException.
     */
    interface InteractionListener {
        fun onCommentSet(s: String?)
        fun onCancelEcgRecordClick()
    }

    /**
     * Replaced on every startRecord after the previous one is cancelled, so only one tick source
     * runs at a time.
     */
    private var timer: Timer? = null
    private val handler = Handler()
    private var lastProgress = 0f
    private val modulePresenter: MainActivityBluetoothPresenter by lazy {
        (activity as MainActivity).bluetoothPresenter
    }
    /**
     * Disposed before each new subscription and when the view is destroyed, so samples stop
     * reaching the graph of an old view.
     */
    private var disposable: Disposable? = null
    override var allowDeviceBackgroundMode: Boolean = false
    private var listener: InteractionListener? = null
    private var hasError = false

    override var homeButton : Int = 3
    override var parentId : Int = 0
    override val fragmentId: Int = 1013

    override var titleId: Int = ru.garrera.ritmer.R.string.ecg_record_fragment_title

    /**
     * Reads the whole current text on each access; requireView throws IllegalStateException if the
     * fragment has no view.
     */
    private val comment: String
        get() = requireView().findViewById<EditText>(R.id.tvComment).text.toString()

    /**
     * The view changes are posted with runOnUiThread, so this callback may arrive on any thread.
     * The battery block shows only when the device is connected and a charge is known, e.g. 80
     * shows as "80%"; otherwise it is hidden.
     */
    override fun onModuleInfoUpdate(
        isDeviceConnected: Boolean,
        batteryCharge: Int?,
        hasError: Boolean?,
        type: RecordType
    ) {
        Log.d(javaClass.simpleName, "onModuleInfoUpdate: recordType = $type")

        activity?.runOnUiThread {
            if (isDeviceConnected && batteryCharge != null) {
                requireView().findViewById<TextView>(R.id.batteryLevelTextView)?.apply {
                    text = "${batteryCharge.toString()}%"
                }

                requireView().findViewById<LinearLayout>(R.id.moduleInfoContainer).show()
            } else {
                requireView().findViewById<LinearLayout>(R.id.moduleInfoContainer).hide()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Called once per second from the timer thread. It returns early when there is no view, when
     * percentage is null, or when both percentage and startTime are zero. Seconds left = duration
     * minus whole seconds since startTime, e.g. duration 30 and a start 12 s ago give 18, shown as
     * "00:18".
     */
    @SuppressLint("SetTextI18n")
    fun updateTimer(percentage: Float?, currentRecordDuration: Long?, startTime: Long) {

        Log.d(this.javaClass.simpleName, "updateTimer: $percentage $currentRecordDuration $startTime")
        if (view == null) {
            return
        }
        val codeWasSent = percentage == 0f && startTime == 0L
        if (codeWasSent || percentage == null) {
            return
        }
        val spent = ((System.currentTimeMillis() - startTime).toInt() / 1000).toLong()
        val timeLeft = (currentRecordDuration ?: 0) - spent
        // The Handler was built without a looper argument, so it uses the looper of the thread
        // that created the fragment, and these view changes run there instead of on the timer
        // thread.
        handler.post {
            // Countdown phase: the graph and comment field are visible, and the spinner is hidden.
            if (timeLeft >= 0 && startTime != 0L) {
                requireView().findViewById<EcgGraphView>(R.id.ecgGraphic)?.show()
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.hide()
                requireView().findViewById<LinearLayout>(R.id.commentlayout).show()
                requireView().findViewById<TextView>(R.id.recordDownCounter)?.apply {
                    text = DateUtils.formatElapsedTime(timeLeft)
                }
            }
            else {
                // Progress phase after the countdown passes zero or with no start time. For
                // example, 42.7 shows "42%" with the spinner visible.
                requireView().findViewById<LinearLayout>(R.id.commentlayout).hide()
                lastProgress = percentage
                requireView().findViewById<TextView>(R.id.recordDownCounter)?.apply {
                    text = "${percentage.toInt()}%"
                }
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visible(percentage != 100f)
                requireView().findViewById<EcgGraphView>(R.id.ecgGraphic)?.hide()
                requireView().findViewById<TextView>(R.id.relaxLabel).hide()
                // At 100% or more the comment is cleared, and the counter and spinner are hidden.
                if (percentage >= 100) {
                    requireView().findViewById<EditText>(R.id.tvComment)?.text?.clear()
                    requireView().findViewById<TextView>(R.id.recordDownCounter).visible(false)
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visible(false)
                }
            }
        }
    }

    // clear the graph values
    fun resetView() {
        requireView().findViewById<EcgGraphView>(R.id.ecgGraphic)?.clearValues()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(ru.garrera.ritmer.R.layout.fragment_ecg_record, container, false)
    }

    /**
     * Registers this fragment as the comment's text watcher and configures the graph from stored
     * preferences. The !! operators throw NullPointerException if any of those preferences is
     * unset.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.tvComment).addTextChangedListener(this)
        lastProgressCheck = System.currentTimeMillis()
        hasError = false
        requireView().findViewById<EcgGraphView>(R.id.ecgGraphic).playTime = 0f
        requireView().findViewById<EcgGraphView>(R.id.ecgGraphic).setState(EcgGraphState.State.Play)
        requireView().findViewById<EcgGraphView>(R.id.ecgGraphic).frequency = SharedPreference.ecgGraphicRecordSampleRate!!
        requireView().findViewById<EcgGraphView>(R.id.ecgGraphic).millimetresPerSecond = SharedPreference.ecgGraphicSpeed!!.toFloat()
        requireView().findViewById<EcgGraphView>(R.id.ecgGraphic).millimetresPerMillivolt = SharedPreference.ecgGraphicVoltage!!
        requireView().findViewById<EcgGraphView>(R.id.ecgGraphic).setMovingAverage(true)
        requireView().findViewById<EcgGraphView>(R.id.ecgGraphic).animationSpeed = 1.00
    }

    private var lastProgressCheck: Long = 0
    /**
     * Order matters: the old timer is cancelled before a new one starts at once with a 1000 ms
     * period, and the old subscription is disposed before resubscribing. If the service is null,
     * the task still runs and the subscription stays null. Each sample is divided by 100000, e.g.
     * 150000 becomes 1.5. Stream errors are only printed.
     */
    fun startRecord() {
        val service = modulePresenter.service
        timer?.cancel()
        val timerTask = RecordTimerTask(this, service)
        timer = Timer(false)
        timer?.scheduleAtFixedRate(timerTask, 0, 1000)
        clearComment()
        disposable?.dispose()
        disposable = service?.recordDataListener?.doInBackground()
                ?.subscribe({
                    requireView().findViewById<EcgGraphView>(R.id.ecgGraphic)?.addFloatValues(it.map { it / 100000f })
                }, {
                    it.printStackTrace()
                })
        resetView()
    }

    /**
     * Stops the graph and cancels the timer, but keeps the data subscription and the timer
     * reference.
     */
    fun stopTimer() {
        requireView().findViewById<EcgGraphView>(R.id.ecgGraphic)?.stop()
        timer?.cancel()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(ru.garrera.ritmer.R.menu.ecg_record_fragment, menu)
    }

    /**
     * Returns true for the stop item after notifying the listener, which marks the menu event as
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.stopEcgRecord -> {
                listener?.onCancelEcgRecordClick()
                true
            }
            else -> { super.onOptionsItemSelected(item) }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * The listener must be set before startRecord so that clearing the comment can be reported.
     */
    override fun onResume() {
        super.onResume()
        modulePresenter.setModuleInfoListener(this)
        listener = modulePresenter as InteractionListener
        timer = Timer(false)
        startRecord()
    }

    /**
     * Disposed before super so that no late sample batch is added to a view that is being
     * destroyed.
     */
    override fun onDestroyView() {
        disposable?.dispose()
        disposable = null
        super.onDestroyView()
    }

    /**
     * Cancels the timer and drops the listener but leaves module-info listening in place.
     * stopRecordNoAttach also stops module-info listening.
     */
    override fun onDetach() {
        super.onDetach()
        timer?.cancel()
        timer = null
        listener = null
    }

    fun stopRecordNoAttach() {
        modulePresenter.stopModuleInfoListening()
        timer?.cancel()
        timer = null
        listener = null
    }

    /**
     * setText("") fires the text watcher, so a set listener receives an empty comment.
     */
    fun clearComment() {
        activity?.runOnUiThread {
            requireView().findViewById<EditText>(R.id.tvComment)?.setText("")
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    /**
     * Both this callback and afterTextChanged report the full field text, so each edit sends the
     * comment to the listener twice.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        listener?.onCommentSet(comment)
    }

    override fun afterTextChanged(s: Editable?) {
        listener?.onCommentSet(comment)
    }

    /**
     * Does nothing without a view; otherwise it clears the graph and restarts the timer and
     * subscription.
     */
    fun checkRecord(){
        if (view == null){
            return
        }
        resetView()
        startRecord()
    }
}
