/*
 * Shows a live heart rate from a connected module and runs a manual session that records a resting
 * rate, a peak rate and a recovery time, then sends them as an HR log. Readings arrive either as
 * ready integers through onData(Int) or, after changeMethod, as a raw sample stream that is
 * buffered, despiked and handed to CalcHR. A TimerTask polls getHr every 500 ms on the UI thread;
 * it keeps a smoothed average, tracks the maximum, animates the heart icon and detects recovery.
 * Session fields are saved to the instance Bundle and replayed into the views by restoreView in
 * start, end, recovery order.
 */
package ru.garrera.cardio_m.ui.fragment

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zentevel.garnorel.CalcHR
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.model.HrRecordModel
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter
import ru.garrera.cardio_m.presentation.presenter.MainActivityPresenter
import ru.garrera.cardio_m.record.recorder.Recorder
import ru.garrera.cardio_m.service.BluetoothService
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.other.AkimaFloatSpline
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.show
import ru.garrera.ecg.recorder.recording.RecordType

/**
 * Registers itself with the presenter as a listener in onResume and unregisters in onDetach.
 */
class OnlineEcgFragment : BaseFragment(),
    Recorder.OnRecordProgressUpdateListener,
    BluetoothService.OnModuleInfoUpdateListener,
    BluetoothService.RealTimeDataListener,
    BluetoothService.RealTimeInfoListener {

    override val allowDeviceBackgroundMode: Boolean = false
    override var parentId = -2
    override val titleCenter = true
    override var title: String = ""
        get() = context?.getString(ru.garrera.ritmer.R.string.froze) ?: ""
    override val fragmentId = 1040
    override var homeButton = 1

    private var listRecord: MenuItem? = null
    private var listener: InteractionListener? = null
    /**
     * The cast requires the host to be MainActivity; a different host fails on first access.
     */
    private val modulePresenter: MainActivityBluetoothPresenter by lazy { (activity as MainActivity).bluetoothPresenter }
    private val mainPresenter: MainActivityPresenter by lazy { (activity as MainActivity).mainPresenter }

    /**
     * True between startSession and endSession; the maximum rate is tracked only while it is true.
     */
    internal var status = false
    private var hr = 0
    /**
     * Created on first enable and reused when a fresh task is scheduled; onDetach cancels it and
     * sets it to null.
     */
    private var timer: Timer? = null
    /**
     * Weight of the previous average in the smoothing step, so each new reading contributes 1/21
     * of the result.
     */
    internal val avgSecond = 20f
    internal var startHr = 0
    private var startDate = 0L
    private val dataFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    internal var maxHr = 0
    private var maxDate = 0L
    internal var lastHr = 0
    /**
     * Set by endSession; while true, each tick checks whether the average has fallen back to
     * within 3 of startHr.
     */
    internal var waitRecovery = false
    private var stopDate = 0L
    private var recoveryDate = 0L
    /**
     * Zero means no average yet: taps on the button are ignored, and start and end reset it so the
     * next tick reseeds it.
     */
    internal var avgHr = 0f
    private var hrMonitoringEnabled = false
    /**
     * A TimerTask can be scheduled only once, so setHrMonitoringEnabled builds a new one each time
     * monitoring is turned on.
     */
    private var heartRateTimerTask = createHrTimerTask()

    /**
     * Expected samples per second; onData uses it to work out how many samples an elapsed interval
     * should hold.
     */
    private val mCountValues = 100
    private val multiplier = 0.68359375f

    /**
     * Despiking thresholds used by addNewValues, each divided by multiplier; level4 is the
     * smallest, then level1, level2 and level3, e.g. level1 is about 0.146.
     */
    private val level1 = 0.1f / multiplier
    private val level2 = 0.2f / multiplier
    private val level3 = 0.4f / multiplier
    private val level4 = 0.05f / multiplier
    /**
     * Grows by each flushed buffer; the whole list is passed to calcHR.
     */
    private val values: MutableList<Float> = ArrayList()
    private var mUpdateTime: Long = 0
    /**
     * Holds incoming samples until more than 250 have piled up.
     */
    private var bufferList: ArrayList<Float> = ArrayList()
    /**
     * Set by changeMethod; makes getHr read hrStream instead of the last onData(Int) value.
     */
    private var getInfoInStream = false

    /**
     * Built on first use in hrStream or addNewValues, with a sample rate of 500 and
     * refreshDeqAvg(0).
     */
    private val calcHR by lazy {
        val hr = CalcHR().apply {
            this.setSampleRate(500);
            this.refreshDeqAvg(0);
        }
        hr
    }

    /**
     * Callers enable only when monitoring is off and disable only when it is on; enabling
     * schedules a new task with no delay every 500 ms, and disabling cancels only the task,
     * leaving the Timer for reuse.
     */
    private fun setHrMonitoringEnabled(enable: Boolean) {
        if (enable && !hrMonitoringEnabled) {
            heartRateTimerTask = createHrTimerTask()
            timer = (timer ?: Timer()).apply { scheduleAtFixedRate(heartRateTimerTask, 0, 500) }
        } else if (hrMonitoringEnabled) {
            heartRateTimerTask.cancel()
        }
        hrMonitoringEnabled = enable
    }

    /**
     * The record type and time are ignored; any progress update forwards the presenter call on the
     * UI thread.
     */
    override fun onRecordProgressUpdate(recordType: RecordType, time: Float) {
        activity?.runOnUiThread {
            modulePresenter.onNewEcgRecordButtonClick()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(ru.garrera.ritmer.R.menu.online_record_menu, menu)

        listRecord = menu?.findItem(R.id.listRecord)
    }

    /**
     * Only listRecord is handled here; other items return false.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val isProcessed = when (item?.itemId) {
            R.id.listRecord -> {
                mainPresenter.openChssList()
                true
            }
            else -> false
        }

        return isProcessed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Sets the first-attach flag in shared preferences every time the fragment is created.
        SharedPreference.hasFirstModuleAttach = true
        (activity as MainActivity).updateTitle(this, 10f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ru.garrera.ritmer.R.layout.fragment_online_ecg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A zero startHr means no session is held in memory, so the result sections are reset to
        // their dimmed state before any saved state is applied.
        if (startHr == 0) {
            clearData()
        }

        // The Bundle must be read first so restoreView can replay the saved session into the
        // views.
        savedInstanceState?.let { restoreSavedState(it) }
        restoreView()

        requireView().findViewById<Button>(R.id.switchStatusButton).setOnClickListener {
            // With no reading yet, taps do nothing, so a session never starts with a resting rate
            // of 0.
            if (avgHr == 0f) {
                return@setOnClickListener
            }

            // While running, a tap ends the session; otherwise earlier results are cleared and a
            // new session starts from the current average.
            if (status) {
                endSession()
            } else {
                clearData()
                startSession()
            }
        }
    }

    fun restoreView() {
        // Each step redraws its own section, and endSession and initRecoveryHr also restore status
        // and waitRecovery.
        if (startHr != 0 && startDate != 0L) {
            startSession(startDate, startHr)
        }

        if (stopDate != 0L) {
            endSession(stopDate)
        }

        if (recoveryDate != 0L) {
            // Cleared first so replaying recovery does not post the HR log a second time.
            waitRecovery = false
            initRecoveryHr(recoveryDate)
        }
    }

    fun restoreSavedState(savedInstanceState: Bundle) {
        // Keys match onSaveInstanceState; the current field value is the default for a missing
        // key.
        startHr = savedInstanceState.getInt("startHr", startHr)
        startDate = savedInstanceState.getLong("startDate", startDate)
        maxHr = savedInstanceState.getInt("maxHr", maxHr)
        maxDate = savedInstanceState.getLong("maxDate", maxDate)
        stopDate = savedInstanceState.getLong("stopDate", stopDate)
        recoveryDate = savedInstanceState.getLong("recoveryDate", recoveryDate)
    }

    /**
     * status, avgHr and waitRecovery are not saved; restoreView derives them again by replaying
     * the session steps.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("startHr", startHr)
        outState.putLong("startDate", startDate)
        outState.putInt("maxHr", maxHr)
        outState.putLong("maxDate", maxDate)
        outState.putLong("stopDate", stopDate)
        outState.putLong("recoveryDate", recoveryDate)

        super.onSaveInstanceState(outState)
    }

    /**
     * Defaults are now and the current average truncated, e.g. 72.9 gives 72; restoreView passes
     * the saved values instead.
     */
    private fun startSession(
        startDate: Long = System.currentTimeMillis(),
        startHr: Int = avgHr.toInt()
    ) {
        status = true

        requireView().findViewById<Button>(R.id.switchStatusButton).text = getString(ru.garrera.ritmer.R.string.end)
        this.startDate = startDate
        this.startHr = startHr
        // Reset so the next tick reseeds the average from the live reading.
        avgHr = 0f

        requireView().findViewById<LinearLayout>(R.id.restModeLayout).alpha = 1f
        requireView().findViewById<TextView>(R.id.actionInfoInput).hide(false)

        requireView().findViewById<TextView>(R.id.restModeValueInput).text =
            "${dataFormat.format(Date(this.startDate))} - ${this.startHr} Уд/м"
    }

    /**
     * Resets peak and recovery results but leaves startHr and startDate, which startSession
     * overwrites; all three result sections drop to half opacity.
     */
    private fun clearData() {
        waitRecovery = false
        maxHr = 0
        maxDate = 0L
        stopDate = 0L
        recoveryDate = 0L

        requireView().findViewById<LinearLayout>(R.id.restModeLayout).alpha = 0.5F
        requireView().findViewById<LinearLayout>(R.id.recoveryTimeLayout).alpha = 0.5F
        requireView().findViewById<LinearLayout>(R.id.maxParamLayout).alpha = 0.5F

        requireView().findViewById<TextView>(R.id.restModeValueInput).text = ""
        requireView().findViewById<TextView>(R.id.maxParamValueInput).text = ""
        requireView().findViewById<TextView>(R.id.recoveryTimeValueInput).text = ""
    }

    /**
     * Disables the button until recovery, and waitRecovery makes the timer start watching for the
     * return to the resting rate.
     */
    private fun endSession(stoppedAt: Long = System.currentTimeMillis()) {
        waitRecovery = true
        status = false
        avgHr = 0f

        requireView().findViewById<Button>(R.id.switchStatusButton).isEnabled = false
        requireView().findViewById<Button>(R.id.switchStatusButton).text =
            getString(ru.garrera.ritmer.R.string.recovery)
        stopDate = stoppedAt
        requireView().findViewById<LinearLayout>(R.id.maxParamLayout).alpha = 1f
        requireView().findViewById<TextView>(R.id.maxParamValueInput).text =
            "${dataFormat.format(Date(maxDate))} - $maxHr Уд/м"
    }

    /**
     * Called from the timer only during a session when a reading exceeds the current maximum.
     */
    internal fun initMaxHr(hr: Int) {
        this.maxHr = hr
        this.maxDate = System.currentTimeMillis()
    }

    /**
     * Called from the timer when the average nears startHr, or from restoreView with the saved
     * date; the waitRecovery guard posts the log once per session.
     */
    private fun initRecoveryHr(
        stoppedAt: Long = System.currentTimeMillis()
    ) {
        show(requireView().findViewById<TextView>(R.id.actionInfoInput))
        recoveryDate = stoppedAt
        if (waitRecovery) {
            postHr()
            waitRecovery = false
        }

        // Recovery re-enables the button, so the next tap starts a new session.
        requireView().findViewById<Button>(R.id.switchStatusButton).isEnabled = true
        requireView().findViewById<Button>(R.id.switchStatusButton).text = getString(ru.garrera.ritmer.R.string.start)

        requireView().findViewById<LinearLayout>(R.id.recoveryTimeLayout).alpha = 1f
        requireView().findViewById<TextView>(R.id.recoveryTimeValueInput).text =
            "${dataFormat.format(Date(stopDate))} - ${dataFormat.format(
                Date(
                    recoveryDate
                )
            )}"
    }

    /**
     * Builds the log from the session fields; every date is made from the stored millisecond
     * values.
     */
    private fun postHr() {
        HrRecordModel().apply {
            dateStart = Date(startDate)
            dateEnd = Date(stopDate)
            dateRecovery = Date(recoveryDate)
            dateMax = Date(maxDate)

            this.maxHr = this@OnlineEcgFragment.maxHr
            this.startHr = this@OnlineEcgFragment.startHr

            mainPresenter.sendHrLog(this)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast requires the presenter to implement InteractionListener.
        listener = modulePresenter as InteractionListener
        listener?.checkConnectionState()
    }

    /**
     * Animation state lives in each task, so a newly created task starts with no animator.
     */
    private fun createHrTimerTask() = object : TimerTask() {
        private var anim: ValueAnimator? = null
        // Set when the rate moves more than 5 from lastHr; tells the tick to rebuild the animator
        // with a new beat length.
        private var canChangeAnim = false
        private val evaluator = ArgbEvaluator()
        private val fromColor = Color.parseColor("#69ce5d")
        private val toColor = Color.parseColor("#2A9A1E")

        override fun run() {
            // Timer threads cannot touch views, so work moves to the UI thread and is skipped once
            // the view is gone.
            activity?.runOnUiThread {
                if (view == null) {
                    return@runOnUiThread
                }
                val hr = getHr()
                if (maxHr < hr && status) {
                    initMaxHr(hr)
                }

                // The first reading above 1 seeds the average so it does not climb up from 0;
                // then, e.g., average 70 and reading 91 give (70*20+91)/21 = 71.
                if (avgHr == 0f && hr > 1) {
                    avgHr = hr.toFloat()
                }
                avgHr = (avgHr * avgSecond + hr.toFloat()) / (avgSecond + 1)

                // A zero reading means no data: it shows "--", and only when the button is still
                // enabled does it disable it and show the not-ready text.
                if (hr == 0) {
                    requireView().findViewById<TextView>(R.id.realTimeInput)?.text = "--"

                    if (requireView().findViewById<Button>(R.id.switchStatusButton).isEnabled) {
                        requireView().findViewById<Button>(R.id.switchStatusButton).isEnabled =
                            false

                        requireView().findViewById<TextView>(R.id.statusInput).text =
                            getText(ru.garrera.ritmer.R.string.not_ready_to_record_text)
                        requireView().findViewById<TextView>(R.id.statusInput).isAllCaps = false
                    }
                } else {
                    // On the first valid reading after that, the status text returns, and the
                    // button is re-enabled unless recovery is pending.
                    if (!requireView().findViewById<Button>(R.id.switchStatusButton).isEnabled) {
                        requireView().findViewById<TextView>(R.id.statusInput).text =
                            getText(ru.garrera.ritmer.R.string.data_recording_manual)
                        requireView().findViewById<TextView>(R.id.statusInput).isAllCaps = true
                        if (!waitRecovery)
                            requireView().findViewById<Button>(R.id.switchStatusButton).isEnabled =
                                true
                    }

                    // The difference is signed, so an average below startHr also counts; e.g.
                    // startHr 70 and average 72.5 give 2.5, which triggers recovery.
                    if (waitRecovery && avgHr - startHr < 3) {
                        initRecoveryHr()
                    }

                    // Hysteresis: with lastHr 70, a reading of 74 keeps the animator and 76
                    // rebuilds it.
                    if (Math.abs(lastHr - hr) > 5) {
                        lastHr = hr
                        canChangeAnim = true
                    }

                    requireView().findViewById<TextView>(R.id.realTimeInput)?.text = "$hr"

                    if (anim == null || canChangeAnim) {
                        canChangeAnim = false
                        anim?.cancel()
                        anim = ValueAnimator().apply {
                            setIntValues(fromColor, toColor)
                            setEvaluator(evaluator)
                            // One beat in ms, e.g. 75 gives 60/75*1000 = 800 ms; REVERSE mode
                            // makes a full light-dark-light cycle last two beats.
                            duration = (60f / hr * 1000).toLong()
                            repeatCount = ValueAnimator.INFINITE
                            repeatMode = ValueAnimator.REVERSE
                            addUpdateListener { animator ->
                                if (view == null) {
                                    animator.cancel()
                                    anim = null
                                    return@addUpdateListener
                                }
                                // The animated value is the blended heart color.
                                val color = animator.getAnimatedValue() as Int
                                requireView().findViewById<ImageView>(R.id.heartRateImageView)
                                    ?.setColorFilter(color)
                            }
                            start()
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).hideBottomMenu()
        // Starts real-time info and registers both listeners each time the fragment becomes
        // visible.
        listener?.onStartGetRealTimeInfo()
        modulePresenter.setModuleInfoListener(this)
        modulePresenter.setRecordProgressUpdateListener(this)
    }

    /**
     * Undoes onResume and stops the timer; the Timer is set to null so a later enable creates a
     * new one.
     */
    override fun onDetach() {
        super.onDetach()
        listener?.onStopGetRealTimeInfo()
        modulePresenter.stopModuleInfoListening()
        modulePresenter.setRecordProgressUpdateListener(null)
        if (hrMonitoringEnabled) {
            setHrMonitoringEnabled(false)
        }
        timer?.cancel()
        timer = null
        listener = null
    }

    override fun onModuleInfoUpdate(
        updateBatteryLevel: Boolean,
        batteryLevel: Int?,
        isLeadAttach: Boolean?,
        recordUiState: RecordType
    ) {
        activity?.runOnUiThread {
            if (view == null) {
                return@runOnUiThread
            }
            // Only a true lead state starts heart-rate monitoring, and false reports detachment to
            // the listener.
            when (isLeadAttach) {
                true -> {
                    getString(ru.garrera.ritmer.R.string.ritmer_is_connected)
                    if (!hrMonitoringEnabled) setHrMonitoringEnabled(true)
                }

                false ->
                    listener?.onLeadDeAttach()
                else ->
                    getString(ru.garrera.ritmer.R.string.signal_waiting)
            }
        }
    }

    /**
     * Stores the latest reading for getHr to poll while not in stream mode.
     */
    override fun onData(hr: Int) {
        this.hr = hr
    }

    /**
     * Switches getHr to stream mode and asks the listener to start sending raw values.
     */
    override fun changeMethod() {
        getInfoInStream = true
        listener?.onStartGetRealTimeValues()
    }


    fun getHr(): Int = if (!getInfoInStream) hr else hrStream().toInt()

    /**
     * Averages the last three deqAvg entries, taken from the end of the list, into a per-minute
     * rate, e.g. 800, 820 and 780 give 3*60000/2400 = 75; with three or fewer entries or a zero
     * sum it returns 0, which the timer shows as "--".
     */
    fun hrStream(): Float {
        val deqAvg = calcHR.deqAvg

        if (deqAvg.size > 3) {
            var count = 0
            var sum = 0f
            var it = deqAvg.descendingIterator()

            while (it.hasNext() && count < 3) {
                sum += it.next().toFloat()
                count++
            }

            if (sum != 0F) return (count * 60000F / sum)
        }
        return 0f
    }

    /**
     * Only the newly added part, plus the one sample before it, is despiked; size is read before
     * the buffer is cleared. E.g. 1000 stored values plus 260 new ones gives count 1260, and i
     * runs from 999 to 1258.
     */
    private fun addNewValues(tmpList: List<Float>) {
        bufferList.addAll(tmpList)
        val size = bufferList.size
        if (bufferList.size > 250) {
            values.addAll(bufferList)
            bufferList.clear()
            val count = values.size
            // The lower bound of 1 keeps values[i - 1] in range, and stopping at count - 1 keeps
            // values[i + 1] in range.
            val start = Math.max(count - size - 1, 1)
            var i = start
            while (i < count - 1) {
                val a = values[i]
                val b = values[i - 1]
                val c = values[i + 1]
                val d = b - c
                // A sample counts as a spike when its two neighbours agree closely and it jumps
                // away from the one before; the closer the neighbours agree, the smaller the jump
                // needed, e.g. neighbours 10 and 10 with a middle of 10.5 meet the first rule.
                if (Math.abs(d) < level4 && Math.abs(a - b) > level1
                    || Math.abs(d) < level1 && Math.abs(a - b) > level2
                    || Math.abs(d) < level2 && Math.abs(a - b) > level3
                ) {
                    // toInt truncates toward zero, so neighbours 3 and 4 give 3.0, and -3 and -4
                    // give -3.0.
                    val newSample = ((b + c) / 2).toInt().toFloat()
                    values[i] = newSample
                }
                i++
            }
            // The full accumulated list is passed to CalcHR after each flush.
            calcHR.calcFloatLast(values)
        }
    }


    /**
     * The expected count is elapsed ms times 100 per second, e.g. 50 ms gives 5, and add is that
     * minus the packet size; on the first call the elapsed time is 0.
     */
    override fun onData(lList: ArrayList<Float>) {
        val count = lList.size
        val curTime: Long = System.currentTimeMillis()
        if (mUpdateTime == 0.toLong()) {
            mUpdateTime = curTime
        }
        val ms: Long = curTime - mUpdateTime
        mUpdateTime = curTime
        var add = (ms.toDouble() * mCountValues / 1000).toInt() - count
        // An empty packet is filled with add zeros to cover the gap; a zero or negative add
        // inserts nothing.
        if (count == 0) {
            var i = 0
            while (i < add) {
                lList.add(0, 0.toFloat())
                i++
            }
        } else {
            // Packets of three or more samples are replaced by AkimaFloatSpline(lList, 5) before
            // buffering, while packets of one or two samples are buffered as they are.
            if (lList.size > 2) {
                val respList = AkimaFloatSpline(lList, 5)
                addNewValues(respList)
                return
            }
        }
        addNewValues(lList)
    }

    /**
     * Implemented by the Bluetooth presenter, which onActivityCreated casts to this type.
     */
    interface InteractionListener {
        fun onStartGetRealTimeInfo()
        fun onStartGetRealTimeValues()
        fun onStopGetRealTimeInfo()
        fun checkConnectionState()
        fun onLeadDeAttach()
    }
}
