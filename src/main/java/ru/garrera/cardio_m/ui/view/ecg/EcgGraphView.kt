/*
 * Shows an ECG trace on a SurfaceView. Every setter, sample list and touch gesture writes into one
 * shared EcgGraphState, and the same state object is handed to an EcgGraphThread when the surface
 * appears. Surface creation waits 400 ms, then sizes the state to the surface, starts the thread
 * and notifies the listener. Destruction cancels that pending start and stops the thread off the
 * calling thread. Gestures are ignored in Record mode. A self-contained Akima spline routine
 * resamples a float list to a denser one.
 */
package ru.garrera.cardio_m.ui.view.ecg

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import ru.garrera.cardio_m.R
import kotlin.concurrent.thread
import kotlin.math.abs

class EcgGraphView : SurfaceView, SurfaceHolder.Callback {

    lateinit var graphState:EcgGraphState
    private var mEventListener: EventListener? = null
    private var mThread: EcgGraphThread? = null
    private val mCreateHandler = Handler()
    /**
     * Filled once in init by getLocationOnScreen; tapPosition subtracts its x from the tap's x.
     */
    internal val viewCoords = IntArray(2)

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    fun getVisibleTimeLength():Float{
        return graphState.sizes!!.visibleTimeLength
    }

    val totalTimeLength: Float get() {
        return graphState.totalLength
    }

    /**
     * Sums the last three entries of deqAvg, walking from the tail, and returns 3 * 60000 / sum.
     * For entries 800, 800 and 800 that is 180000 / 2400 = 75. With four or fewer entries, a null
     * calc, a zero sum or any exception, it returns 0.
     */
    val hr: Float get() {
        try {

            var hr = 0f
            var skip = 0.0
            if(graphState.calc == null || graphState.calc!!.deqAvg.size <= 3)return 0f;
            graphState.calc!!.deqAvg.descendingIterator().forEach {
                if(skip < 3){
                    hr += it
                    skip++
                }
            }

            return if(hr != 0f) skip.toFloat() * 60000f / hr else 0f

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0f
    }

    fun resetHr() {
        graphState.calc!!.deqAvg.clear()
    }

    /**
     * Builds graphState before anything else, because every later member dereferences it. It then
     * reads styleable attribute 0: a value of 1 gives Record mode, and 0 or any other value gives
     * Live.
     */
    private fun init(attrs: AttributeSet?) {
        Log.d(javaClass.simpleName, "init: init")
        graphState = EcgGraphState(
                resources.displayMetrics,
                holder.surfaceFrame,
                25f,
                10f,
                869

        )

        holder.addCallback(this)
        this.getLocationOnScreen(viewCoords)

        val styledAttributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.EcgGraphView, 0, 0)

        try {
            when (styledAttributes.getInt(0, 0)) {
                0 -> graphState.mode = EcgGraphState.Mode.Live
                1 -> graphState.mode = EcgGraphState.Mode.Record
                else -> graphState.mode = EcgGraphState.Mode.Live
            }
        } finally {
            styledAttributes.recycle()
        }
    }

    fun setEventListener(eventListener: EventListener) {
        this.mEventListener = eventListener
    }

    fun addFloatValues(values: List<Float>?) {
        if (values != null) graphState.addFloatValues(values)
    }


    /**
     * Returns a curve through the input values, resampled at a step of (size - 1) / (size *
     * factor). Each input value becomes a node at x = 1..size. Each interval is evaluated as y +
     * a*t + b*t^2 + d*t^3, with a = slope at the node. For size 4 and factor 2, the step is 0.375.
     * Samples at 1.0 and 4.0 sit on nodes and are dropped, so seven values are produced and the
     * last input is appended, giving eight.
     */
    fun AkimaFloatSpline(aList:List<Float>, factor: Int): List<Float>
    {
        val size = aList.size
        val n =  ArrayList<Float>(size * factor)//размер выходного массива
        val rightBoarder = size.toDouble()//правая граница массива
        val scalingFactor = (rightBoarder-1.0)/(size * factor)
        /*------Расчет текущих коэффициентов-------*/
        /*------Metod AKIMA--------------------------------*/
        /*-входные параметры:--------------------------*/
        /*-x_[]-массив узлов x_[i],i=1,...м (m>=4)*/
        /*-y_[]-массив значений y_[i]=f(x_[i])*/
        /*-NY[]-массив узлов выходного сплайна z_[i]: i=1,...n*/
        /*-z_[i]=z_[i-1]+h_[i](дельта x)*/
        /*-выходные параметры:------------------------*/
        /*-z_[]-массив значений сплайна z_[i]:i=1..n*/
        /*---------------------------------------------*/
        var c: Double
        var i: Int
        var j: Int
        var l: Double
        var k=-1
        val m4=size+4
        val x = DoubleArray(m4)
        val y = DoubleArray(m4)
        val h = DoubleArray(m4)
        val m = DoubleArray(m4)
        val a = DoubleArray(m4)
        val b = DoubleArray(m4)
        val d = DoubleArray(m4)
        val t = DoubleArray(m4)

        val m2=m4-2
        // Input index j = i - 2 sits at node x = i - 1, leaving slots 0, 1 and the last two free
        // for extrapolated nodes.
        for (i in 2 until m2)
        {
            x[i] = (i-1).toDouble()
            j = i-2
            y[i] = aList[j].toDouble()
        }
        run {
            i = 2
            val m3=m4-3
            while (i < m3)
            {
                h[i] = x[i+1] - x[i]
                t[i] = y[i+1] - y[i]
                m[i] = t[i] / h[i]
                i++
            }
        }
        /*------Первые 2 точки-------------------*/
        x[1] = x[2]+x[3]-x[4]
        h[1] = x[2]-x[1]
        y[1] = y[2]+h[1]*(m[3]-2.0*m[2])
        t[1] = y[2]-y[1]
        m[1] = t[1]/h[1]
        x[0] = 2*x[2]-x[4]
        h[0] = x[1]-x[0]
        y[0] = y[1]+h[0]*(m[2]-2.0*m[1])
        t[0] = y[1]-y[0]
        m[0] = t[0]/h[0]
        /*------Последние 2 точки----------------*/
        x[m4-2] = x[m4-3]+x[m4-4]-x[m4-5]
        y[m4-2] = y[m4-3]+(x[m4-2]-x[m4-3])*(2.0*m[m4-4]-m[m4-5])
        m[m4-3] = (y[m4-2]-y[m4-3])/(x[m4-2]-x[m4-3])
        x[m4-1] = 2*x[m4-3]-x[m4-5]
        y[m4-1] = y[m4-2]+(x[m4-1]-x[m4-2])*(2.0*m[m4-3]-m[m4-4])
        i = m4-3
        val m1=m4-1
        while (i < m1)
        {
            h[i] = x[i+1] - x[i]
            t[i] = y[i+1] - y[i]
            m[i] = t[i] / h[i]
            i++
        }

        /*------Вычисление коэффициентов кубического сплайна------*/
        i = 2
        while (i < m2)
        {
            // The node slope is a weighted mean of the neighbouring interval slopes. Each weight
            // is the size of the slope change on the opposite side. When both changes are zero,
            // the slope is set to 0.
            c = abs(m[i+1]-m[i])*m[i-1]+abs(m[i-1]-m[i-2])*m[i]
            j = i-1
            k = i-2
            l = (abs(m[i+1]-m[i])+abs(m[j]-m[k]))
            if (l != 0.0)
                c /= l
            else
                c = 0.0
            a[i] = c
            i++
        }
        // The extra front nodes get slope 0. The coefficient loop below only reads a from index 2
        // on.
        a[0] = 0.0
        a[1] = 0.0
        i = 2
        while (i < m2)
        {
            // b and d are chosen so the cubic on [x[i], x[i+1]] meets y[i+1] with slope a[i+1].
            c = 3.0*m[i]-2.0*a[i]
            b[i] = (c-a[i+1])/h[i]
            d[i] = (a[i]+a[i+1]-2.0*m[i])/(h[i]*h[i])
            i++
        }

        /*--------Вычисление ординат сплайна z[i]-----------*/
        j = 2
        k = 0
        run {
            var rb=1.0
            while (rb < rightBoarder + scalingFactor)
            {
                // Moves j to the first node above rb, so rb falls in interval j - 1.
                while (rb >= x[j]) j++
                if ((rb - x[j-1] > scalingFactor/100) && (x[j] - rb > scalingFactor/100))
                {
                    val t0 = rb - x[j-1]
                    val z0 = y[j-1] + (a[j-1] + (b[j-1] + d[j-1] * t0) * t0) * t0
                    // A sample more than 2.0 away from the previous output is replaced. If there
                    // are at least two outputs, the last step is continued at one tenth. Otherwise
                    // the first output is repeated.
                    if(k>0){
                        if(abs(z0-n[k-1])>2.0) {
                            if(k>1)n.add((n[k-1].toDouble() + (n[k-1] - n[k-2]).toDouble() / 10).toFloat())//по возможности экстраполируем
                            else n.add(n[0])
                        }
                        else n.add(z0.toFloat())
                    }else n.add(z0.toFloat())
                    k++
                }
                rb+=scalingFactor
            }
        }

        // Tops up the output with the last input value when skipped near-node samples left it
        // short of size * factor.
        if(k<aList.size*factor){
            n.add(aList[aList.size-1])
        }
        return n
    }

    fun clearValues() {
        graphState.clearValues()
    }

    /**
     * Like the properties below, it keeps the value in its backing field and forwards it to
     * graphState, which is what the drawing thread holds.
     */
    var millimetresPerSecond: Float = 0f
        set(millimetresPerSecond) {
        field = millimetresPerSecond
        graphState.setMillimetresPerSecond(millimetresPerSecond)
    }

    var millimetresPerMillivolt: Float = 0f
        set(millimetresPerMillivolt) {
        field = millimetresPerMillivolt
        graphState.setMillimetresPerMillivolt(millimetresPerMillivolt)
    }

    fun setMovingAverage(enable: Boolean) {
        graphState.setMovingAverage(enable)
    }

    var animationSpeed: Double = 0.0
        set(speed) {
        field = speed
        graphState.setSpeed(speed)
    }

    /**
     * Assigns only when the value differs, so graphState sees no write for an unchanged state.
     */
    fun setState(state: EcgGraphState.State){
        if(graphState.state == state)return
        graphState.state = state
    }

    fun setMode(mode: EcgGraphState.Mode){
        if(graphState.mode == mode)return
        graphState.mode = mode
    }

    var playTime: Float = 0f
        set(time) {
        field = time
        graphState.setPlayTime(time)
    }

    var frequency: Int = 0
        set(freq) {
        field = freq
        graphState.setSampleRate(freq)
    }


    private val mGestureDetector = GestureDetector(context, object :
            GestureDetector.SimpleOnGestureListener() {

        // Converts the last tap to a time on the trace. The tap's offset past the left padding
        // plus two small squares is multiplied by msPerPixel. The visible length minus that amount
        // is then subtracted from the current time position.
        private val tapPosition: Float
            get() {
                val x = mEvent!!.x - viewCoords[0]
                val pixelsPerSmallSquare = graphState.sizes!!.paddingLeft + graphState.sizes!!.pixelsPerSmallSquare * 2

                return graphState.getmCurrentTimePosition() - (graphState.sizes!!.visibleTimeLength -
                        ((x - pixelsPerSmallSquare) * graphState.sizes!!.msPerPixel))

            }

        private var mEvent: MotionEvent? = null


        override fun onDown(event: MotionEvent): Boolean {
            if (graphState.mode == EcgGraphState.Mode.Record) return false
            graphState.stopScrolling()
            return true
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (graphState.mode == EcgGraphState.Mode.Record) return false
            // Velocity in pixels per second times ms per pixel, divided by -1000. The sign flip
            // makes a leftward fling give a positive speed.
            val speed = (velocityX * graphState.sizes!!.msPerPixel / -1000).toDouble()
            graphState.setSpeed(speed * 1.0)
            return true
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (graphState.mode == EcgGraphState.Mode.Record) return false
            graphState.state = EcgGraphState.State.Stop
            graphState.moveGraphInPixels(distanceX)
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (graphState.mode == EcgGraphState.Mode.Record) return false

            mEvent = e
            // With rulers active, the first tap sets the start and the next sets the end. rs and
            // re are read before these writes, so the tap that sets the end does not also reach
            // the adjustment block. Once both are set, a tap left of their midpoint moves the
            // start and any other tap moves the end.
            if (graphState.isRulesActive) {

                val tapPosition = tapPosition
                val rs = graphState.rulerStart
                val re = graphState.rulerEnd
                val rh = (rs + re) / 2
                if (rs == 0f) {
                    graphState.rulerStart = tapPosition
                } else if (re == 0f)
                    graphState.rulerEnd = tapPosition

                if (rs != 0f && re != 0f) {
                    if (tapPosition < rs || tapPosition < rh) {
                        graphState.rulerStart = tapPosition
                    } else if (tapPosition > re || tapPosition > rs && tapPosition < re || tapPosition > rh) {
                        graphState.rulerEnd = tapPosition
                    }
                }

                graphState.moveGraphInPixels(.1f)

            } else {
                // Without rulers, a tap toggles Play/Stop in Player mode and Live/Stop otherwise.
                // Returning to Live also scrolls to the newest data.
                if (graphState.mode == EcgGraphState.Mode.Player) {
                    if (graphState.state == EcgGraphState.State.Play) {
                        graphState.state = EcgGraphState.State.Stop
                    } else {
                        graphState.state = EcgGraphState.State.Play
                    }
                } else {
                    if (graphState.state == EcgGraphState.State.Live)
                        graphState.state = EcgGraphState.State.Stop
                    else{
                        graphState.state = EcgGraphState.State.Live
                        graphState.scrollToEnd()
                    }
                }
            }

            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (graphState.mode == EcgGraphState.Mode.Record) return false
            if (graphState.isRulesActive) return true
            // Taps outside the graph area are rejected. The left third stops and jumps to time 0,
            // the right third jumps to the end, and the middle third does nothing.
            if (e.x < graphState.sizes!!.paddingLeft) return false
            if (e.x > graphState.sizes!!.paddingLeft + graphState.sizes!!.graphWidth) return false
            if (e.y < graphState.sizes!!.paddingTop) return false
            if (e.y > graphState.sizes!!.paddingTop + graphState.sizes!!.graphHeight) return false

            if (e.x < graphState.sizes!!.paddingLeft + graphState.sizes!!.graphWidth / 3) {
                graphState.state = EcgGraphState.State.Stop
                graphState.setPlayTime(0f)
            } else if (e.x > graphState.sizes!!.paddingLeft + graphState.sizes!!.graphWidth / 3 * 2) {
                // Only Live mode resumes Live state. Other modes just move to the end.
                if (graphState.mode == EcgGraphState.Mode.Live)
                    graphState.state = EcgGraphState.State.Live
                graphState.setPlayTime(totalTimeLength)
            } else return true

            return true
        }


    })


    override fun onTouchEvent(event: MotionEvent): Boolean {
        mGestureDetector.onTouchEvent(event)
        // Claims ACTION_DOWN so the view keeps getting the following events of the gesture. The
        // detector sees every event first.
        if (event.action == MotionEvent.ACTION_DOWN) return true

        return super.onTouchEvent(event)
    }


    /**
     * Stops the thread but keeps the reference. surfaceDestroyed is where it is cleared.
     */
    fun stop() {
        if (mThread != null) {
            mThread!!.stopThread()
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Removes the delayed start posted by surfaceCreated, so no thread is started for a
        // surface that is already gone.
        mCreateHandler.removeCallbacksAndMessages(null)
        // The thread is stopped on a newly started worker thread, and the field is cleared there
        // after the stop call returns.
        thread(true) {
            try {
                if (mThread != null) {
                    mThread!!.stopThread()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            mThread = null
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // After 400 ms, the state is resized to the current surface frame before the thread is
        // created, so the first drawing uses the new sizes.
        mCreateHandler.postDelayed({
            graphState.setDisplayMetricsAndCanvasSize(
                    resources.displayMetrics,
                    holder.surfaceFrame)
            mThread = EcgGraphThread(holder, graphState)
            mThread!!.start()
            mEventListener?.onEcgGraphCreated(this)
        }, 400)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Applies the new frame to the state after 400 ms, through a Handler created on each call.
        Handler().postDelayed({
            graphState.setDisplayMetricsAndCanvasSize(
                    resources.displayMetrics,
                    holder.surfaceFrame)
        }, 400)
    }

    interface EventListener {
        fun onEcgGraphCreated(view: EcgGraphView)
    }

}
