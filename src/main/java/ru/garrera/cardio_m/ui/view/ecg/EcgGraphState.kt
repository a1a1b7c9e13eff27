/*
 * Holds the time-scrolling and scale state of an ECG trace. Samples from addFloatValues wait in a
 * pending buffer and are merged into values only when calculateVisibleArea runs. That call also
 * moves the time position according to state: it follows the end in Live, advances at wall-clock
 * pace in Play, and otherwise coasts a fling with constant deceleration. It then rebuilds
 * EcgGraphVisibleArea only when the position or GraphSizes changed. Merged samples are despiked
 * and passed to CalcHR, and GraphSizes is recreated whenever the display metrics, canvas size or
 * paper scales change.
 */
package ru.garrera.cardio_m.ui.view.ecg

import android.graphics.Rect
import android.util.DisplayMetrics

import com.zentevel.garnorel.CalcHR

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * A null rect gives a zero-sized canvas. A myVoltageDivider of 0 leaves all four spike thresholds
 * at 0.
 */
class EcgGraphState(displayMetrics: DisplayMetrics, rect: Rect?,
                    millimetresPerSecond: Float, millimetresPerMillivolt: Float, 
                    myVoltageDivider:Int) {
    enum class Mode { Live, Player, Record }

    enum class State { Stop, Live, Play }


    var mode = Mode.Player
    var sizes: GraphSizes? = null
        private set
    var visibleArea: EcgGraphVisibleArea? = null
        private set

    /**
     * Time position in milliseconds that the visible area is built from. calculateVisibleArea
     * keeps it at least one graph width from zero.
     */
    private var mCurrentTimePosition: Float = 0f
    /**
     * 0 means no update has happened yet, so the first calculation treats elapsed time as zero.
     */
    private var mLastPositionUpdateTime: Long = 0

    private var mSetSpeedTime: Long = 0
    private var mSpeed: Double = 0.toDouble()
    val values = mutableListOf<Float>()
    var movingAverageValue : Boolean =false
        private set
    var mySampleRate = 0
        private set

    /**
     * Samples received but not yet merged into values.
     */
    private val mNewValues = ArrayList<Float>()
    /**
     * Counts every sample added since the last clear, pending ones included, so totalLength can
     * run ahead of values.
     */
    private var mAddedValueCount = 0
    var tickLengthInMs: Float = 0.toFloat()
        private set
    /**
     * Deferred clear: values keeps its old samples, and stays drawable, until the next merge
     * empties it.
     */
    private var mClearValues: Boolean = false
    var state = State.Stop
    /**
     * A merge happens only when more than mySampleRate / 25 samples are pending. At 500 Hz that is
     * more than 20 samples, about 40 ms of signal.
     */
    private val mStepVisibleUpdate = 25
    private var multiplier :Float=0f
    private var level1: Float =0f
    private var level2: Float =0f
    private var level3: Float =0f
    private var level4: Float =0f

    private var timeLength: Long = 0

    private var millimetresPerSecond: Float = 0.toFloat()

    private var myVoltageDivider:Int = 0

    var isRulesActive: Boolean = false
        private set
    var rulerStart: Float = 0.toFloat()
    var rulerEnd: Float = 0.toFloat()
    private var isDontDrawTicks: Boolean = false

    private var millimetresPerMillivolt: Float = 0.toFloat()

    private var mLastCalculatedTime: Float = 0.toFloat()
    private var mLastCalculatedSizes: GraphSizes? = null

    private var xdpi: Float = 0.toFloat()
    private var ydpi: Float = 0.toFloat()

    private var canvasWidth: Int = 0
    private var canvasHeight: Int = 0

    var calc: CalcHR? = null
        private set

    /**
     * With 1000 added samples at the default 5 ms tick this gives 5000 ms.
     */
    val totalLength: Float
        get() = mAddedValueCount * tickLengthInMs

    fun getmCurrentTimePosition(): Float = this.mCurrentTimePosition

    init {

        this.millimetresPerSecond = millimetresPerSecond
        this.millimetresPerMillivolt = millimetresPerMillivolt
        this.myVoltageDivider = myVoltageDivider
        // Default tick until setSampleRate replaces it with 1000 / rate.
        this.tickLengthInMs =  5f
        multiplier =0.68359375f
        mLastCalculatedTime = -1f
        xdpi = displayMetrics.xdpi
        ydpi = displayMetrics.ydpi
        if (rect != null) {
            canvasWidth = rect.width()
            canvasHeight = rect.height()
        } else {
            canvasWidth = 0
            canvasHeight = 0
        }
        // The thresholds are inversely proportional to multiplier, which is divided by
        // myVoltageDivider. A larger divider therefore gives larger thresholds, and level4 <
        // level1 < level2 < level3.
        if(myVoltageDivider!=0)
        {
            multiplier/=myVoltageDivider
            level1= (0.1f / multiplier)
            level2= (0.2f / multiplier)
            level3= (0.4f / multiplier)
            level4= (0.05f / multiplier)
        }

        // sizes is null here, so updateSizes always creates it. Later calls that dereference sizes
        // rely on this.
        updateSizes()

        calc = CalcHR()
    }

    fun setMillimetresPerSecond(millimetresPerSecond: Float) {
        this.millimetresPerSecond = millimetresPerSecond
        updateSizes()
    }

    fun setMillimetresPerMillivolt(millimetresPerMillivolt: Float) {
        this.millimetresPerMillivolt = millimetresPerMillivolt
        updateSizes()
    }

    fun setMovingAverage(movingAverageValue: Boolean) {
        this.movingAverageValue = movingAverageValue
    }

    fun setDisplayMetricsAndCanvasSize(displayMetrics: DisplayMetrics, canvasSize: Rect) {
        xdpi = displayMetrics.xdpi
        ydpi = displayMetrics.ydpi
        canvasWidth = canvasSize.width()
        canvasHeight = canvasSize.height()
        updateSizes()
    }

    /**
     * Ticks follow the rate. For example 250 Hz gives 4 ms per sample, and the rate is also
     * forwarded to CalcHR.
     */
    fun setSampleRate(mySampleRate: Int) {
        this.mySampleRate = mySampleRate
        tickLengthInMs=(1000f / mySampleRate.toFloat())
        calc?.setSampleRate(this.mySampleRate.toShort())
    }


    fun calculateVisibleArea() {
        calculateCurrentPosition()
        // Keeps the window from reaching before time zero. With a 1000 px graph at 2 ms per pixel,
        // the position is raised to at least 2000 ms.
        if (mCurrentTimePosition - sizes!!.graphWidth * sizes!!.msPerPixel < 0)
            mCurrentTimePosition = sizes!!.graphWidth * sizes!!.msPerPixel
        // Skips rebuilding the visible area when neither the sizes object nor the position changed
        // since the last call.
        if (sizes == mLastCalculatedSizes && mCurrentTimePosition == mLastCalculatedTime) return

        visibleArea = EcgGraphVisibleArea(sizes!!, mCurrentTimePosition)
        mLastCalculatedSizes = sizes
        mLastCalculatedTime = mCurrentTimePosition
    }


    fun addFloatValues(values: List<Float>) {
        mNewValues.addAll(values)
        mAddedValueCount += values.size
    }


    fun clearValues() {
        mClearValues = true
        mNewValues.clear()
        mAddedValueCount = 0
    }

    fun setPlayTime(mCurrentTimePosition: Float) {
        this.mCurrentTimePosition = mCurrentTimePosition
    }

    /**
     * Positive pixels move the position later. Only the lower bound is clamped here; the end is
     * clamped by the next calculateCurrentPosition in Stop state. CalcHR's averaging is reset to
     * the new position in whole milliseconds.
     */
    fun moveGraphInPixels(pixelsDisplacement: Float) {
        mCurrentTimePosition += pixelsDisplacement * sizes!!.msPerPixel
        if (mCurrentTimePosition < 0) mCurrentTimePosition = 0f

        calc!!.refreshDeqAvg(mCurrentTimePosition.toInt())
    }

    /**
     * The timestamp marks the start of the fling that the deceleration in calculateCurrentPosition
     * is measured from.
     */
    fun setSpeed(mSpeed: Double) {
        mSetSpeedTime = System.currentTimeMillis()
        this.mSpeed = mSpeed
    }

    fun stopScrolling() {
        setSpeed(0.0)
    }

    /**
     * Merges pending samples only in batches (see mStepVisibleUpdate), applies a deferred clear
     * first, and then despikes.
     */
    private fun addNewValues() {
        val countToAdd = mNewValues.size

        if (countToAdd > mySampleRate / mStepVisibleUpdate) {
            if (mClearValues) {
                values.clear()
                mClearValues = false
            }
            values.addAll(mNewValues)
            mNewValues.clear()

            val size = values.size

            // replace single-sample spikes by the truncated mean of their neighbours
            for (i in max(size - countToAdd - 1, 1) until size - 1) {
                val curVal = values[i]
                val prevVal = values[i - 1]
                val nextVal = values[i + 1]
                val diff1 = prevVal - nextVal

                // A sample counts as a spike when its neighbours are close to each other but it
                // jumps away from the previous one. Three tiers allow bigger jumps when the
                // neighbours differ more.
                if (abs(diff1) < level4 && abs(curVal - prevVal) > level1 ||
                    abs(diff1) < level1 && abs(curVal - prevVal) > level2 ||
                    abs(diff1) < level2 && abs(curVal - prevVal) > level3) {
                    // The mean of the neighbours is truncated to a whole number before it is
                    // stored back.
                    values[i] = ((values[i-1]+values[i+1])/2).toInt().toFloat()
                }
            }

            // CalcHR gets the full list after every merge.
            if (!isDontDrawTicks) calc!!.calcFloatLast(values)
        }
    }

    private fun calculateCurrentPosition() {
        addNewValues()
        val currentTimeMillis = System.currentTimeMillis()
        if (mLastPositionUpdateTime == 0L) mLastPositionUpdateTime = currentTimeMillis
        val timeFromLastUpdate = currentTimeMillis - mLastPositionUpdateTime
        // Live snaps to the end of the data. Play adds the real elapsed milliseconds, so 40 ms
        // since the last frame moves the trace 40 ms, capped at the end.
        if (state == State.Live) {
            timeLength = (values.size.toFloat() * tickLengthInMs).toLong()
            mCurrentTimePosition = timeLength.toFloat()
        }
        else if (state == State.Play) {
            timeLength = (values.size.toFloat() * tickLengthInMs).toLong()
            mCurrentTimePosition = min(mCurrentTimePosition + timeFromLastUpdate, timeLength.toFloat())
        }
        else {
            // inertial scrolling, slowed down by a constant deceleration
            if (mSpeed != 0.0) {
                // The position moves by the difference between two points on the
                // constant-deceleration curve. Because of this the total distance does not depend
                // on the frame rate.
                var accel = 6.0
                if (mSpeed > 0) accel = -accel
                accel = accel * sizes!!.msPerPixel // 6 pix per secondv

                var timeToSpeedZero = Math.abs(mSpeed / accel)
                // Capping at the time the speed reaches zero makes the last step end exactly where
                // the motion would stop, not reverse.
                val curTimeFromSetSpeed = Math.min((currentTimeMillis - mSetSpeedTime) / 1000.0,
                                            timeToSpeedZero)  // for the last value we should
                // stop immediately
                val lastTimeFromSetSpeed = Math.max((mLastPositionUpdateTime - mSetSpeedTime) / 1000.0, 0.0)
                val curDisplacement = mSpeed * curTimeFromSetSpeed +
                                        accel * curTimeFromSetSpeed * curTimeFromSetSpeed / 2
                val lastDisplacement = mSpeed * lastTimeFromSetSpeed +
                                        accel * lastTimeFromSetSpeed * lastTimeFromSetSpeed / 2

                if (curTimeFromSetSpeed == timeToSpeedZero)
                    mSpeed = 0.0 // finish it if the currentspeed - accel * time = 0

                // The displacement is scaled by 1000 before it is added to the millisecond
                // position.
                val timePlus = ((curDisplacement - lastDisplacement) * 1000).toFloat()
                mCurrentTimePosition += timePlus
            }

            timeLength = (values.size.toFloat() * tickLengthInMs).toLong()
            mCurrentTimePosition = min(mCurrentTimePosition, timeLength.toFloat())
            mCurrentTimePosition = max(mCurrentTimePosition, 0f)
            // Reaching the end while not playing resumes live following, but only in Live mode.
            if (mCurrentTimePosition == timeLength.toFloat())
                state = if (mode === Mode.Live) State.Live else State.Stop
        }
        // Updated in every state, so Play and fling steps measure only the time since this frame.
        mLastPositionUpdateTime = currentTimeMillis
    }

    /**
     * Jumps to the newest merged sample only while following live. Resetting the timestamp stops
     * the next calculation from adding stale elapsed time.
     */
    fun scrollToEnd() {
        if (state == State.Live) {
            timeLength = (values.size.toFloat() * tickLengthInMs).toLong()
            mCurrentTimePosition = timeLength.toFloat()
            mLastPositionUpdateTime = System.currentTimeMillis()
        }
    }

    private fun updateSizes() {
        // A new GraphSizes is created only when an input differs. Otherwise the same object is
        // kept, so the cache check in calculateVisibleArea can match.
        if (sizes == null || xdpi != sizes!!.xdpi || ydpi != sizes!!.ydpi || canvasWidth != sizes!!.canvasWidth || canvasHeight != sizes!!.canvasHeight
                || millimetresPerSecond != sizes!!.millimetresPerSecond || millimetresPerMillivolt != sizes!!.millimetresPerMillivolt) {
            sizes = GraphSizes(xdpi, ydpi, canvasWidth, canvasHeight,
                    millimetresPerSecond, millimetresPerMillivolt)
        }
    }
}
