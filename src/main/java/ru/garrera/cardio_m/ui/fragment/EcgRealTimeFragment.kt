/*
 * Shows a live ECG trace and heart rate streamed from a Bluetooth module, and switches the screen
 * between waiting-for-signal, connected and recording-in-progress layouts. The module presenter
 * feeds it through callbacks: sample batches reach onData(list) and go into EcgGraphView, while
 * heart-rate values reach onData(hr) and are stored in hr. A repeating Rx chain, running only
 * while hrMonitoringEnabled is true, reads hr every 500 ms to show or hide the heart-rate row and
 * pulse the heart icon. Module-info and record-progress callbacks toggle which views and menu
 * items are visible. onActivityCreated must run before the other lifecycle callbacks can reach
 * listener; onResume starts the streams and the timer, onPause stops the timer, and onDetach stops
 * the streams and drops the listener.
 */
package ru.garrera.cardio_m.ui.fragment

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter
import ru.garrera.cardio_m.protocol.printSubscribe
import ru.garrera.cardio_m.record.recorder.Recorder
import ru.garrera.cardio_m.service.BluetoothService
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.view.CenteredIconButton
import ru.garrera.cardio_m.ui.view.ecg.EcgGraphState
import ru.garrera.cardio_m.ui.view.ecg.EcgGraphView
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.show
import ru.garrera.cardio_m.util.visible
import ru.garrera.ecg.recorder.recording.RecordType
import ru.garrera.ritmer.R

class EcgRealTimeFragment : BaseFragment(),
    Recorder.OnRecordProgressUpdateListener,
    BluetoothService.OnModuleInfoUpdateListener,
    BluetoothService.RealTimeDataListener, BluetoothService.RealTimeInfoListener {


    override var parentId: Int = -2
    override val fragmentId: Int = 1012
    override var homeButton: Int = 1

    private var isViewCreated = false

    /**
     * Lazy, so the cast runs on first read; that read must happen while the fragment is attached
     * to a MainActivity, or the cast throws.
     */
    private val modulePresenter: MainActivityBluetoothPresenter by lazy {
        (activity as MainActivity).bluetoothPresenter
    }

    /**
     * Gate for the heart-rate timer: the Rx chain repeats only while this is true, so clearing it
     * ends the chain after its current pass.
     */
    private var hrMonitoringEnabled = false

    /**
     * Captured in onCreateOptionsMenu; null until then, so the safe calls elsewhere do nothing if
     * a callback arrives before the menu exists.
     */
    private var cancelAutoRecordButton: MenuItem? = null
    private var deAttachModuleButton: MenuItem? = null

    /**
     * Set to the presenter in onActivityCreated and cleared in onDetach; every call through it is
     * a safe call, so events outside that window are dropped.
     */
    private var listener: InteractionListener? = null


    /**
     * Created while hrMonitoringEnabled is still false, so this chain ends after its first pass;
     * setHrMonitoringEnabled later replaces it.
     */
    private var heartRateTimerTask: Disposable? = createHrTimerTask()

    /**
     * While supportInfoHr is true this returns the value pushed by onData(hr); after changeMethod
     * it reads the graph's own hr and rounds it, e.g. 72.6 becomes 73, and it throws if the
     * fragment has no view.
     */
    var hr = 0
        get() {
            return if (supportInfoHr) field else Math.round(
                requireView().findViewById<EcgGraphView>(R.id.ecgGraphic)?.hr ?: 0f
            )
        }
        private set

    /**
     * Starts true and is cleared only by changeMethod; it selects the source that the hr getter
     * reads.
     */
    private var supportInfoHr = true


    override val allowDeviceBackgroundMode: Boolean = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true)
        SharedPreference.hasFirstModuleAttach = true
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.ecg_realtime_fragment, menu)
        // Keeping these items lets onRecordProgressUpdate and onModuleInfoUpdate switch between
        // the cancel-record and detach actions.
        cancelAutoRecordButton = menu?.findItem(R.id.cancelAutoRecordButton)
        deAttachModuleButton = menu?.findItem(R.id.deattachModuleItem)

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        return when (item?.itemId) {


            R.id.cancelAutoRecordButton -> {

                listener?.onCancelRecordStateClick()
                true
            }

            // The detach action whitens the graph background and notifies the presenter at once,
            // then waits 1000 ms before stopping the graph, the streams and the listeners.
            R.id.deattachModuleItem -> {

                val ecgGraphic = requireView().findViewById<EcgGraphView>(R.id.ecgGraphic)
                ecgGraphic.background = activity?.getDrawable(R.color.colorWhite)
                listener?.detachRealTimeFragment()
                // Handler() binds to the calling thread's looper, which is the main thread inside
                // a menu callback; the block uses view?. because the view may already be gone when
                // it runs.
                Handler().postDelayed({

                    view?.findViewById<EcgGraphView>(R.id.ecgGraphic)?.stop()
                    view?.findViewById<EcgGraphView>(R.id.ecgGraphic)?.clearValues()
                    listener?.onStopGetRealTimeValues()
                    modulePresenter.stopModuleInfoListening()
                    modulePresenter.setRecordProgressUpdateListener(null)
                    // Checked first because setHrMonitoringEnabled(false) only acts when
                    // monitoring is on.
                    if (hrMonitoringEnabled) {
                        setHrMonitoringEnabled(false)
                    }
                    listener?.onDeAttachModuleItemClick()

                }, 1000)


                true
            }

            else -> false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ecg_real_time, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        requireView().findViewById<CenteredIconButton>(R.id.startEcgRecordButton).setOnClickListener {
            listener?.onStartEcgRecordClick()
        }
        // Configures the graph for live display: 500 as its frequency, playback spanning its full
        // time length, and live mode and state.
        view.findViewById<EcgGraphView>(R.id.ecgGraphic).frequency = 500
        view.findViewById<EcgGraphView>(R.id.ecgGraphic).playTime =
            view.findViewById<EcgGraphView>(R.id.ecgGraphic).totalTimeLength
        view.findViewById<EcgGraphView>(R.id.ecgGraphic).setMode(EcgGraphState.Mode.Live)
        view.findViewById<EcgGraphView>(R.id.ecgGraphic).setState(EcgGraphState.State.Live)
        view.findViewById<EcgGraphView>(R.id.ecgGraphic).apply {
            // Both preference values are unwrapped with !!, so a missing speed or voltage setting
            // throws here.
            millimetresPerSecond = SharedPreference.ecgGraphicSpeed!!.toFloat()
            millimetresPerMillivolt = SharedPreference.ecgGraphicVoltage!!
        }
        // Starts in the not-ready state; the heart-rate timer swaps this text once a non-zero
        // heart rate changes.
        view.findViewById<EcgGraphView>(R.id.ecgGraphic).setMovingAverage(true)
        val descriptionTextView = view.findViewById<TextView>(R.id.descriptionTextView)
        descriptionTextView.text = Html.fromHtml(getString(R.string.not_ready_to_record_text))
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        // The presenter is both the bluetooth controller and the InteractionListener; its
        // connection check can lead back into onModuleInfoUpdate.
        listener = modulePresenter
        listener?.checkConnectionState()

    }


    /**
     * Called while a record is in progress; it stops heart-rate polling and swaps the live screen
     * for a progress screen.
     */
    override fun onRecordProgressUpdate(recordType: RecordType, progress: Float) {

        if (hrMonitoringEnabled) {
            setHrMonitoringEnabled(false)
        }

        // Only AUTO, MONITORING and SYMPTOM get real labels; any other type maps to app_name,
        // which is then used below as a "no record screen" marker.
        val recordTypeNameLabel  =
            when (recordType) {
               RecordType.AUTO -> R.string.monitoring_label_title_record_type_auto

                RecordType.MONITORING -> R.string.monitoring_label_record

                RecordType.SYMPTOM -> R.string.monitoring_label_title_record_type_symptom

                else -> R.string.app_name
            }

        val recordTypeLabel  =
            when (recordType) {
                RecordType.AUTO -> R.string.monitoring_label_record_type_auto

                RecordType.MONITORING -> R.string.monitoring_record_message

                RecordType.SYMPTOM -> R.string.monitoring_label_record_type_symptom

                else -> R.string.app_name
            }

        Log.d(
            javaClass.simpleName,
            "onRecordProgressUpdate: update $progress ${recordType.name}"
        )
        // The label lookups above run even without a view, but no view is touched unless one
        // exists.
        if (view == null) return
        if (recordTypeNameLabel != R.string.app_name) {
            val autoRecordInfoTextView = requireView().findViewById<TextView>(R.id.autoRecordInfoTextView)
            autoRecordInfoTextView?.text = getString(recordTypeLabel)

            val titleTextView = requireView().findViewById<TextView>(R.id.titleTextView)
            // progress is truncated by toInt, so 42.7 becomes "42% completed" on a second line
            // under the record title.
            val progressInfo = "\n%s%% ${getString(R.string.completed)}"
            titleTextView?.text = getString(recordTypeNameLabel) + String.format(progressInfo, progress.toInt())

            // Shows the record message and the cancel action, and hides the module info, start
            // button, description, lead error, heart rate row and graph.
            autoRecordInfoTextView?.show()
            cancelAutoRecordButton?.setVisible(true)
            deAttachModuleButton?.setVisible(false)
            val moduleInfoContainer = requireView().findViewById<LinearLayout>(R.id.moduleInfoContainer)
            moduleInfoContainer?.hide()
            val startEcgRecordButton = requireView().findViewById<CenteredIconButton>(R.id.startEcgRecordButton)
            startEcgRecordButton?.hide()
            val descriptionTextView = requireView().findViewById<TextView>(R.id.descriptionTextView)
            descriptionTextView?.hide()
            val leadAttachErrorLabel = requireView().findViewById<TextView>(R.id.leadAttachErrorLabel)
            leadAttachErrorLabel?.hide()
            val heartRateContainer = view?.findViewById<LinearLayout>(R.id.heartRateContainer)
            heartRateContainer?.hide()
            val ecgGraphic = requireView().findViewById<EcgGraphView>(R.id.ecgGraphic)
            ecgGraphic?.hide()
            Log.i("debag realtime", "recordtypelabel != ritmer")
        }
        else {
            val autoRecordInfoTextView = requireView().findViewById<TextView>(R.id.autoRecordInfoTextView)
            // Set to GONE, not hidden with the helper; onModuleInfoUpdate checks for GONE before
            // rebuilding a record screen.
            autoRecordInfoTextView?.visibility = View.GONE
        }

    }

    /**
     * Starts or stops the polling chain; callers check the flag first because passing true while
     * already enabled falls into the second branch and disposes the timer.
     */
    private fun setHrMonitoringEnabled(enabled: Boolean) {
        if (enabled && !hrMonitoringEnabled) {
            heartRateTimerTask?.dispose()
            heartRateTimerTask = createHrTimerTask()
        } else if (hrMonitoringEnabled) {
            heartRateTimerTask?.dispose()
            heartRateTimerTask = null
        }
        // The flag is set after the new chain is built; this works because the chain's first check
        // of the flag happens only after its main-thread hop and 500 ms delay.
        hrMonitoringEnabled = enabled
    }

    // Polls the heart rate every 500 ms while monitoring is enabled
    private fun createHrTimerTask(): Disposable {

        // State captured by the chain's closure and shared by every pass; it lasts as long as this
        // one timer and is rebuilt when setHrMonitoringEnabled creates a new one.
        var isButtonBadColor = false
        var lastHrValue = 0
        var lastHrChangeTime = 0L

        var heartAnim: ValueAnimator? = null
        // True once the running animation reaches its end colour; only then may a pass replace it
        // with one at the new heart rate.
        var canChangeAnim = true
        var evaluator = ArgbEvaluator()
        var colors = arrayOf(Color.parseColor("#EF5350"), Color.parseColor("#EF9A9A"))

        // defer rebuilds the pass on each repeat; each pass hops to the main thread, updates the
        // views, waits 500 ms and, via onErrorComplete, ends normally even if it throws, for
        // example from requireView with no view. repeatUntil stops once hrMonitoringEnabled is
        // false, and disposing cancels the animation.
        return Completable.defer {
            Completable.complete()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                val hr = this.hr

                val heartRateContainer = view?.findViewById<LinearLayout>(R.id.heartRateContainer)

                // hide the heart rate if it has not changed for more than 5 seconds
                if (heartRateContainer != null && heartRateContainer.visibility == View.VISIBLE
                    && hr == lastHrValue && System.currentTimeMillis() - lastHrChangeTime > 5000
                ) {
                    heartRateContainer?.hide()
                    val ecgGraphic = requireView().findViewById<EcgGraphView>(R.id.ecgGraphic)
                    // Clears the graph's heart rate so that a stale value is not read again
                    // through the hr getter.
                    ecgGraphic?.resetHr()
                    Log.i("debag realtime", "reset hr")
                    requireView().findViewById<CenteredIconButton>(R.id.startEcgRecordButton)?.setBackgroundColor(
                        ContextCompat.getColor(context!!, R.color.disabled_record_start_button)
                    )
                    // While this flag is true the heart-rate row stays hidden below; only a
                    // non-zero value different from lastHrValue clears it. Example: 72 held for
                    // six seconds hides the row, then a reading of 74 restores it.
                    isButtonBadColor = true
                    requireView()?.findViewById<TextView>(R.id.descriptionTextView)?.text =
                        Html.fromHtml(getString(R.string.not_ready_to_record_text))
                }
                else {
                    // A change restarts the five-second window and restores the start button
                    // colour and the ready text.
                    if (hr != lastHrValue && hr != 0) {
                        lastHrChangeTime = System.currentTimeMillis()
                        lastHrValue = hr
                        if (isButtonBadColor) {
                            requireView().findViewById<CenteredIconButton>(R.id.startEcgRecordButton)?.setBackgroundColor(
                                ContextCompat.getColor(context!!, R.color.colorAccent)
                            )
                        }
                        isButtonBadColor = false
                        requireView()?.findViewById<TextView>(R.id.descriptionTextView)?.text =
                            Html.fromHtml(getString(R.string.ready_to_record_text))
                    }
                }

                // The row is shown only for a non-zero rate that is not in the stale state;
                // otherwise it is hidden.
                if (hr != 0 && !isButtonBadColor) {
                    heartRateContainer?.show()
                    val heartRateLabel = requireView().findViewById<TextView>(R.id.heartRateLabel)
                    heartRateLabel?.text = String.format(getString(R.string.hr_udmin), hr.toString())

                    // the heart icon pulses at the current heart rate
                    if (heartAnim == null || canChangeAnim) {
                        // Blocks further rebuilds until the new animation reaches its end colour,
                        // so the pulse is not restarted on every 500 ms pass.
                        canChangeAnim = false
                        heartAnim?.cancel()
                        heartAnim = ValueAnimator().apply {
                            setIntValues(colors[0], colors[1])
                            setEvaluator(evaluator)
                            // Each half-cycle lasts one beat: 60 / hr seconds. At 75 bpm that is
                            // 800 ms toward the second colour and, with REVERSE, 800 ms back.
                            duration = (60f / hr * 1000).toLong()
                            repeatCount = ObjectAnimator.INFINITE
                            repeatMode = ObjectAnimator.REVERSE
                            addUpdateListener {
                                val rgb = it.animatedValue as Int
                                val heartRateImageView =
                                    view?.findViewById<ImageView>(R.id.heartRateImageView)
                                heartRateImageView?.setColorFilter(rgb)
                                // Compares against the same value as colors[1], so an exact hit on
                                // the end colour allows the next pass to rebuild the animation.
                                if (rgb == Color.parseColor("#EF9A9A")) {
                                    canChangeAnim = true
                                }

                            }
                            start()
                        }
                    }

                } else {
                    heartRateContainer?.hide()


                }
            }
            .delay(500, TimeUnit.MILLISECONDS)

            .onErrorComplete()
            }.repeatUntil { !hrMonitoringEnabled }.doOnDispose { heartAnim?.cancel() }.printSubscribe()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<EcgGraphView>(R.id.ecgGraphic).show()

        view?.findViewById<EcgGraphView>(R.id.ecgGraphic)?.clearValues()
        // Restarts both streams from the presenter and clears old samples so the trace does not
        // resume with data from before the pause.
        listener?.onStartGetRealTimeInfo()

        listener?.onStartGetRealTimeValues()

        modulePresenter.setModuleInfoListener(this)
        // Registers this fragment for module-info and record-progress callbacks; onDetach and the
        // detach action undo both registrations.
        modulePresenter.setRecordProgressUpdateListener(this)
        if (!hrMonitoringEnabled) {
            setHrMonitoringEnabled(true)
        }

    }

    override fun onPause() {
        super.onPause()
        // Only polling stops on pause; the data streams keep running until onDetach.
        if (hrMonitoringEnabled) {
            setHrMonitoringEnabled(false)
        }

    }

    override fun onDetach() {
        super.onDetach()
        // Runs before listener is cleared, so the presenter hears the stop request.
        listener?.onStopGetRealTimeValues()
        modulePresenter.stopModuleInfoListening()
        modulePresenter.setRecordProgressUpdateListener(null)
        listener = null
    }

    override fun onModuleInfoUpdate(
        isDeviceConnected: Boolean,
        batteryCharge: Int?,
        isLeadAttached: Boolean?,
        recordType: RecordType
    ) {
        Log.d(
            javaClass.simpleName,
            "onModuleInfoUpdate: $isDeviceConnected $batteryCharge $isLeadAttached $recordType"
        )
        // Posted to the UI thread, and ignored if the view has been destroyed by the time it runs.
        activity?.runOnUiThread {
            if (view == null) {
                return@runOnUiThread
            }
            // A null lead state means no signal yet: the waiting title is shown and every content
            // view is hidden, with only the detach action left.
            if (isLeadAttached != null) {

                // A MANUAL record is shown by another screen, so the presenter is asked to switch
                // to it.
                if (recordType == RecordType.MANUAL) {
                    listener?.showRecordFragment()
                } else {

                    if (recordType == RecordType.NONE) {
                        if (isLeadAttached == true) {
                            val titleTextView = requireView().findViewById<TextView>(R.id.titleTextView)
                            titleTextView?.text = getString(R.string.ritmer_is_connected)
                            cancelAutoRecordButton?.setVisible(false)
                            deAttachModuleButton?.setVisible(true)
                            val autoRecordInfoTextView = requireView().findViewById<TextView>(R.id.autoRecordInfoTextView)
                            autoRecordInfoTextView?.hide()
                            val batteryLevelTextView = requireView().findViewById<TextView>(R.id.batteryLevelTextView)
                            // Built with a string template, so a null batteryCharge appears as
                            // "null%".
                            batteryLevelTextView?.text = "${batteryCharge}%"
                            val moduleInfoContainer = requireView().findViewById<LinearLayout>(R.id.moduleInfoContainer)
                            moduleInfoContainer?.show()
                            val startEcgRecordButton = requireView().findViewById<CenteredIconButton>(R.id.startEcgRecordButton)
                            startEcgRecordButton?.show()
                            val descriptionTextView = requireView().findViewById<TextView>(R.id.descriptionTextView)
                            descriptionTextView?.show()
                            val ecgGraphic = requireView().findViewById<EcgGraphView>(R.id.ecgGraphic)
                            ecgGraphic?.show()
                            val leadAttachErrorLabel = requireView().findViewById<TextView>(R.id.leadAttachErrorLabel)
                            // Always false in this branch because isLeadAttached is true here, so
                            // the lead error label is hidden.
                            leadAttachErrorLabel?.visible(isLeadAttached == false)

                            if (!hrMonitoringEnabled) {
                                setHrMonitoringEnabled(true)
                            }
                        } else {
                            // With the lead off, the presenter is told either that the lead came
                            // off or that the connection was lost, depending on isDeviceConnected.
                            if (isDeviceConnected) {
                                listener?.onLeadDeAttach()
                            } else {
                                listener?.lostConnection()
                            }
                        }
                    } else {
                        val autoRecordInfoTextView = requireView().findViewById<TextView>(R.id.autoRecordInfoTextView)
                        // A record screen is built only when the info text is GONE, which
                        // onRecordProgressUpdate sets when it has no record label, so an existing
                        // record screen is not redrawn on every update.
                        if (autoRecordInfoTextView != null && autoRecordInfoTextView.visibility == View.GONE) {

                            // Registered again so that progress updates for this record reach
                            // onRecordProgressUpdate.
                            modulePresenter.setRecordProgressUpdateListener(this)

                            val recordTypeNameLabel  =
                                when (recordType) {
                                    RecordType.AUTO -> R.string.monitoring_label_title_record_type_auto

                                    RecordType.MONITORING -> R.string.monitoring_label_record

                                    RecordType.SYMPTOM -> R.string.monitoring_label_title_record_type_symptom

                                    else -> R.string.app_name
                                }

                            val recordTypeLabel =
                                when (recordType) {
                                    RecordType.AUTO -> R.string.monitoring_label_record_type_auto

                                    RecordType.MONITORING -> R.string.monitoring_record_message

                                    RecordType.SYMPTOM -> R.string.monitoring_label_record_type_symptom

                                    else -> R.string.app_name
                                }
                            // AUTO is left to onRecordProgressUpdate, which adds the percentage;
                            // MONITORING and SYMPTOM get their record screen here without
                            // progress.
                            if (recordType != RecordType.AUTO) {
                                autoRecordInfoTextView?.text = getString(recordTypeLabel)
                                val titleTextView = requireView().findViewById<TextView>(R.id.titleTextView)
                                titleTextView?.text = getString(recordTypeNameLabel)
                                autoRecordInfoTextView?.show()
                                cancelAutoRecordButton?.setVisible(true)
                                deAttachModuleButton?.setVisible(false)
                                val moduleInfoContainer = requireView().findViewById<LinearLayout>(R.id.moduleInfoContainer)
                                moduleInfoContainer?.hide()
                                val startEcgRecordButton = requireView().findViewById<CenteredIconButton>(R.id.startEcgRecordButton)
                                startEcgRecordButton?.hide()
                                val descriptionTextView = requireView().findViewById<TextView>(R.id.descriptionTextView)
                                descriptionTextView?.hide()
                                val leadAttachErrorLabel = requireView().findViewById<TextView>(R.id.leadAttachErrorLabel)
                                leadAttachErrorLabel?.hide()
                                val heartRateContainer = view?.findViewById<LinearLayout>(R.id.heartRateContainer)
                                heartRateContainer?.hide()
                                val ecgGraphic = requireView().findViewById<EcgGraphView>(R.id.ecgGraphic)
                                ecgGraphic?.hide()
                            }

                            Log.i("debag realtime", "onmoduleinfoUpdate - hide")
                        }
                    }
                }
            } else {
                val titleTextView = requireView().findViewById<TextView>(R.id.titleTextView)
                titleTextView?.text = getString(R.string.signal_waiting)
                cancelAutoRecordButton?.setVisible(false)
                deAttachModuleButton?.setVisible(true)
                val moduleInfoContainer = requireView().findViewById<LinearLayout>(R.id.moduleInfoContainer)
                moduleInfoContainer?.hide()
                val startEcgRecordButton = requireView().findViewById<CenteredIconButton>(R.id.startEcgRecordButton)
                startEcgRecordButton?.hide()
                val autoRecordInfoTextView = requireView().findViewById<TextView>(R.id.autoRecordInfoTextView)
                autoRecordInfoTextView?.hide()
                val descriptionTextView = requireView().findViewById<TextView>(R.id.descriptionTextView)
                descriptionTextView?.hide()
                val leadAttachErrorLabel = requireView().findViewById<TextView>(R.id.leadAttachErrorLabel)
                leadAttachErrorLabel?.hide()
                val heartRateContainer = view?.findViewById<LinearLayout>(R.id.heartRateContainer)
                heartRateContainer?.hide()
                val ecgGraphic = requireView().findViewById<EcgGraphView>(R.id.ecgGraphic)
                ecgGraphic?.hide()
                Log.i("debag realtime", "onmoduleinfoUpdate - hide - is lead not attached")
            }
        }
    }

    /**
     * Actions the fragment asks of its host; the presenter is assigned as the implementation in
     * onActivityCreated.
     */
    interface InteractionListener {

        fun checkConnectionState()

        fun onDeAttachModuleItemClick()

        fun onStartEcgRecordClick()

        fun onCancelRecordStateClick()

        fun onStartGetRealTimeValues()

        fun onStopGetRealTimeValues()

        fun onStartGetRealTimeInfo()

        fun showRecordFragment()

        fun detachRealTimeFragment()

        fun lostConnection()

        fun onLeadDeAttach()
    }


    /**
     * Used by onData to work out how many samples should have arrived in the time since the last
     * batch.
     */
    private val mCountValues = 100         // expected number of values per second
    /**
     * Zero means no batch has arrived yet; the first batch then gets an interval of 0.
     */
    private var mUpdateTime: Long = 0    // time of the last data update
    /**
     * Filler value that is inserted when a batch arrives empty.
     */
    private var mNullValue: Float = 0.0f


    /**
     * Switches the hr getter from pushed heart-rate values to the graph's own computed rate.
     */
    override fun changeMethod() {
        supportInfoHr = false
    }

    /**
     * Appends a batch of samples to the graph, padding empty batches so that the trace keeps
     * moving in step with elapsed time.
     */
    override fun onData(lList: ArrayList<Float>) {
        var size = lList.size

        var currentTime = System.currentTimeMillis()
        if (mUpdateTime == 0L) {
            mUpdateTime = currentTime
        }
        var dt = currentTime - mUpdateTime
        mUpdateTime = currentTime
        // Expected samples minus received; e.g. 200 ms since the last batch and an empty list
        // gives 200 * 100 / 1000 - 0 = 20 filler values. A negative result adds nothing.
        var dsize = (dt * mCountValues / 1000.0).toInt() - size


        // Empty batches are prefilled with dsize filler values, while non-empty ones ignore dsize
        // entirely.
        if (size == 0) {
            // fill the gap with null values when no data arrived
            for (i in 0 until dsize) {
                lList.add(0, mNullValue)
            }
        } else {
            // Batches of more than two samples pass through the graph's AkimaFloatSpline with 5
            // before being added; with no view the method returns without adding anything.
            if (lList.size > 2) {
                var temp = view?.findViewById<EcgGraphView>(R.id.ecgGraphic)
                    ?.AkimaFloatSpline(lList, 5) ?: return
                view?.findViewById<EcgGraphView>(R.id.ecgGraphic)?.addFloatValues(temp)
                return
            }
        }
        // Reached by padded empty batches and by batches of one or two samples, which are added
        // unchanged.
        view?.findViewById<EcgGraphView>(R.id.ecgGraphic)?.addFloatValues(lList)
    }

    /**
     * Only stores the value; the polling chain picks it up on its next 500 ms pass while
     * supportInfoHr is true.
     */
    override fun onData(hr: Int) {
        this.hr = hr
    }
}
