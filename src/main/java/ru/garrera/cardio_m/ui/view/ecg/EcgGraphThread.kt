/*
 * Renders ECG frames one after another onto a SurfaceHolder. run() subscribes a repeating RxJava
 * Completable whose body runs on the Android main thread. Each pass asks the shared EcgGraphState
 * to recompute its visible area, locks the canvas, draws the grid and then the sample trace, and
 * posts the canvas. The repetition stops once stopThread() clears mActive, whose setter also
 * disposes the subscription. drawGrid and drawTicks fill preallocated float arrays with line
 * endpoints, which are reused between frames, and hand each batch to one Canvas.drawLines call.
 */
package ru.garrera.cardio_m.ui.view.ecg

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.SurfaceHolder
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.max
import ru.garrera.cardio_m.protocol.printSubscribe

/**
 * Поток холста ЭКГ. Поочередно отрисовывает координатную сетку и точки ЭКГ.
 *
 * @param<mSurfaceHolder> Холст, на котором нужно отрисовывать
 * @param<mGraphParams> Общее состояние сетки для обоих холстов ЭКГ
 */
class EcgGraphThread(
        private val mSurfaceHolder: SurfaceHolder,
        private val mGraphParams: EcgGraphState): Thread() {

    /**
     * Cleared by stopThread() and read by repeatUntil after every frame; any change of value also
     * disposes the current frame subscription.
     */
    private var mActive: Boolean = true
        set(value){
            if (field != value) {
                runDisposable?.dispose()
            }
            field = value
        }
    /**
     * Handle of the repeating frame subscription made in run(); null until run() has subscribed.
     */
    private var runDisposable: Disposable? = null

    /**
     * Остановка отрисовки
     */
    fun stopThread() {
        mActive = false
    }


    /**
     * Sizes the reusable line buffers. lines holds 24000 floats, 6000 trace segments of four
     * coordinates. Each thin-grid array holds 4000 floats (1000 lines) and each main-grid array
     * 800 floats (200 lines).
     */
    private val mPixels = 12000
    private val lines = FloatArray(mPixels * 2)
    private val linesHor = FloatArray(mPixels / 3)
    private val linesVer = FloatArray(mPixels / 3)
    private val linesHorB = FloatArray(mPixels / 15)
    private val linesVerB = FloatArray(mPixels / 15)


    /**
     * Последовательно отрисовывает координатную сетку и точки ЭКГ.
     * Повторяет отрисовку, пока поток активен
     */
    @Suppress("MemberVisibilityCanBePrivate")
    override fun run() {
        try {
            var sizes: GraphSizes? = null
            var visibleArea: EcgGraphVisibleArea? = null

            // defer builds a fresh chain for each subscription, so every repetition from
            // repeatUntil runs the drawing body again.
            val postFrameTask = Completable
                    .defer {
                        // A frame that fails or takes longer than one second completes normally
                        // instead of erroring, so repeatUntil keeps scheduling frames.
                        Completable.complete()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnComplete {
                                    //Вычисляем видимую область (по времени и вольтажу)
                                    mGraphParams.calculateVisibleArea()

                                    var canvas: Canvas? = null
                                    try {
                                        // получаем объект Canvas и выполняем отрисовку
                                        canvas = mSurfaceHolder.lockCanvas(null)
                                        // If the state has no sizes yet, the !! throws and the
                                        // frame ends as an error, which onErrorComplete turns into
                                        // a completion so the next repetition tries again.
                                        sizes = mGraphParams.sizes!!
                                        visibleArea = mGraphParams.visibleArea
                                        // lockCanvas returns null while the surface is not valid;
                                        // in that case nothing is drawn or posted.
                                        canvas?.let {
                                            //Изначально отрисовываем координатную сетку
                                            it.drawColor(Color.WHITE)
                                            drawGrid(it, sizes!!, visibleArea!!)
                                            //Затем точки, видимые в окне
                                            drawTicks(
                                                    it, sizes!!,
                                                    visibleArea,
                                                    mGraphParams.values,
                                                    mGraphParams.movingAverageValue,
                                                    mGraphParams.tickLengthInMs,
                                                    mGraphParams
                                            )
                                        }
                                    } finally {
                                        // Only a canvas that was locked is posted; an error from
                                        // posting is printed and not rethrown.
                                        if (canvas != null) {
                                            // отрисовка выполнена. выводим результат на экран
                                            try {
                                                mSurfaceHolder.unlockCanvasAndPost(canvas)
                                            } catch (throwable: Throwable) {
                                                throwable.printStackTrace()
                                            }
                                        }
                                    }
                                }
                                .timeout(1, TimeUnit.SECONDS)
                                .onErrorComplete()
                    }


            // repeatUntil resubscribes after each completed frame until mActive is false. run()
            // returns as soon as the subscription is made, so drawing continues on the main thread
            // after this thread ends.
            runDisposable = postFrameTask
                    .repeatUntil { !mActive }
                    .printSubscribe()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

    }

    /**
     * Maps millivolts to a canvas y that grows upward from the bottom edge at voltStartValue.
     * Example: graphHeight 400, voltStartValue -2, pixelsPerMillivolt 100 and value 0 give 400 -
     * 2·100 = 200, the vertical middle.
     */
    private fun milliVoltsToY(sizes: GraphSizes, visibleArea: EcgGraphVisibleArea?, voltValueUv: Float): Float {
        return sizes.graphHeight - (voltValueUv - visibleArea!!.voltStartValue) * sizes.pixelsPerMillivolt
    }

    /**
     * Отрисовка координатной сетки
     * @param<canvas> Холст, на котором нужно отрисовывать
     * @param<sizes> Параметры отрисовки
     * @param<visibleArea> Видимая область
     */
    internal fun drawGrid(canvas: Canvas, sizes: GraphSizes, visibleArea: EcgGraphVisibleArea) {
		//Расчитываем крайние позиции линий координатной сетки
        val maxY = canvas.height
        // Horizontal lines span the graph width, while vertical lines span the full canvas height.
        val maxX = sizes.graphWidth

        val paint = Paint()
        paint.isAntiAlias = true
		
		//Рисуем вертикальные линии
        paint.strokeWidth = sizes.thinLineWidth
        paint.color = Color.rgb(247, 207, 206)
        var idx = 0
        // i counts milliseconds from the left edge of the view, so vertical lines are anchored to
        // the screen, not to absolute time. Example: 200 ms squares at 4 ms per pixel give a thin
        // line every 40 ms, i.e. every 10 px.
        var i = 0.0
        val j = (visibleArea.timeEndValue - visibleArea.timeStartValue).toDouble()
        while (i <= j) {
            linesVer[idx++] = (i / sizes.msPerPixel).toFloat()
            linesVer[idx++] = 0f
            linesVer[idx++] = (i / sizes.msPerPixel).toFloat()
            linesVer[idx++] = maxY.toFloat()
            i += sizes.millisecondsPerSquare / 5.0
        }
        // drawLines takes a count of floats, so idx (four per line) is passed unchanged.
        canvas.drawLines(linesVer, 0, idx, paint)

		//Рисуем горизонтальные линии
        idx = 0
        // Starts at the lowest small-square line computed by EcgGraphVisibleArea and steps up by
        // one fifth of a big square.
        var milliVolts: Float = visibleArea.smallVoltSquareStartPosition
        while (milliVolts <= visibleArea.voltEndValue) {
            val floatPosY = milliVoltsToY(sizes, visibleArea, milliVolts)
            linesHor[idx++] = 0f
            linesHor[idx++] = floatPosY
            linesHor[idx++] = maxX.toFloat()
            linesHor[idx++] = floatPosY
            milliVolts += sizes.millivoltsPerSquare / 5
        }
        canvas.drawLines(linesHor, 0, idx, paint)

        
		//Рисуем вертикальные линии основной сетки
        paint.strokeWidth = sizes.mainLineWidth
        // The main grid repeats the vertical pass with a whole-square step and a thicker stroke;
        // it is drawn after the thin lines so it lies on top.
        idx = 0
        i = 0.0
        while (i <= j) {
            linesVerB[idx++] = (i / sizes.msPerPixel).toFloat()
            linesVerB[idx++] = 0f
            linesVerB[idx++] = (i / sizes.msPerPixel).toFloat()
            linesVerB[idx++] = maxY.toFloat()
            i += sizes.millisecondsPerSquare.toDouble()
        }
        canvas.drawLines(linesVerB, 0, idx, paint)

		
		//Рисуем горизонтальные линии основной сетки	
        idx = 0
        milliVolts = visibleArea.bigVoltSquareStartPosition
        while (milliVolts <= visibleArea.voltEndValue) {
            val floatPosY = milliVoltsToY(sizes, visibleArea, milliVolts)
            linesHorB[idx++] = 0f
            linesHorB[idx++] = floatPosY
            linesHorB[idx++] = maxX.toFloat()
            linesHorB[idx++] = floatPosY
            milliVolts += sizes.millivoltsPerSquare
        }
        canvas.drawLines(linesHorB, 0, idx, paint)
		
    }

    /**
     * Отрисовка точек
     * @param<canvas> Холст, на котором нужно отрисовывать
     * @param<sizes> Параметры отрисовки
     * @param<visibleArea> Видимая область
     * @param<arr> Список точек ЭКГ
     * @param<withMA> Вычитать скользящее среднее из значений
     */
    internal fun drawTicks(canvas: Canvas, sizes: GraphSizes, visibleArea: EcgGraphVisibleArea?,
                         arr: List<Float>,
                         withMA: Boolean,
                         tickLengthMs: Float,
                         state: EcgGraphState) {
        // Indices of the first and last samples in the window; ceil picks the first sample at or
        // after timeStartValue, and a negative start clamps to 0. Example: timeStartValue 1002 and
        // tickLengthMs 4 give 250.5, so startSample is 251.
        val startSample: Int = max(ceil(visibleArea!!.timeStartValue / tickLengthMs).toInt(), 0)
        val stopSample: Int = ceil(visibleArea.timeEndValue / tickLengthMs).toInt()
        // Pixel distance between consecutive samples.
        val dx = tickLengthMs / sizes.msPerPixel
        val dy = sizes.pixelsPerMillivolt
        val paint = Paint()

        paint.strokeWidth = sizes.tickLineWidth
        paint.isAntiAlias = true
        paint.textSize = sizes.textSize * 1.2f
        paint.isFakeBoldText = true
        paint.textAlign = Paint.Align.LEFT

        // Offset of the first drawn sample from the left edge. In the example (251 - 250.5)·dx =
        // 0.5·dx. With timeStartValue -1000 the start clamps to 0, so xi = 250·dx and data begins
        // right of the edge.
        var xi = (startSample - visibleArea.timeStartValue / tickLengthMs) * dx
        // Because voltStartValue is -graphHeight/(2·pixelsPerMillivolt), this is graphHeight/2,
        // and yi - dy·v matches milliVoltsToY.
        var yi = sizes.graphHeight + visibleArea.voltStartValue * sizes.pixelsPerMillivolt

        paint.color = Color.rgb(31, 31, 31)
        var yPrev = 0f
        // -1 marks that no previous point exists, so the first sample only sets the start of the
        // first segment.
        var xPrev = -1f
        var viewDataSize = arr.size

        val sr = state.mySampleRate

        //окно скользящего среднего
        var windowSize = run {
            // Half-width of the moving-average window in samples, wider for sample rates above
            // 100.
            if (sr > 100) {
                150
            } else {
                30
            }
        }
        //в режиме плеера окно сдвига скользящего среднего шире
        if (state.mode == EcgGraphState.Mode.Player) {
            windowSize = if (sr > 100) 300 else 60
        }

        // The divisor and the seed start follow the same window size as the update offsets.
        var windowSize1 = windowSize * 2 + 1
        val maStart = Math.max(0, startSample - windowSize)

        var ms = 0.0
        var cntMa = 0
        var useMa = withMA

        //обработка начального состояния скользящего среднего
        if (useMa && viewDataSize > 0) {
            // Seeds the sum with up to windowSize samples before startSample, then adds forward
            // until it holds windowSize1 samples or the data ends. Example: w = 30 and start 100
            // sum 70..99 (30) and 100..130 (31), 61 in all. With start 10 the sum covers 0..60.
            if (viewDataSize > windowSize1) {
                for (ii in maStart until startSample) {
                    ms += arr[ii].toDouble()
                    cntMa++
                }
                for (ii in Math.min(viewDataSize - 1, startSample + windowSize1 - cntMa - 1) downTo startSample) {

                    ms += arr[ii].toDouble()
                }
            } else {
                //windowSize1 > valuesSize
                for (v in arr) {
                    ms += v.toDouble()
                }
                windowSize1 = viewDataSize
            }
        }

        var pass = 0

        for (ii in startSample until stopSample) {
            // Samples past the end of the data are skipped without advancing xi.
            if (ii < arr.size) {
                try {
                    val value = arr[ii]
                    val valueMinusMA = if (useMa && viewDataSize > 0) {
                        val cur = value - (ms / windowSize1).toFloat()

                        //вычисляем новое состояние
                        if (ii >= windowSize && ii < viewDataSize - windowSize - 1) {
                            ms += (arr[ii + windowSize + 1] - arr[ii - windowSize])
                        } else {
                            // Once the full window would run past the data end, windowSize is cut
                            // to 10 and later slides use ±10 offsets, while windowSize1 keeps its
                            // earlier value. Any exception here is printed by the handler below,
                            // and that sample is not drawn.
                            if (ii > viewDataSize - windowSize - 1 && windowSize > 10) {
                                //у конца данных сужаем окно
                                windowSize = 10
                                if (ii >= windowSize)
                                    ms += arr[ii + windowSize + 1] - arr[ii - windowSize]
                            }
                        }
                        cur
                    } else value
                    // paddingTop is added when points are stored, which moves the whole trace down
                    // by the top padding.
                    val pointPosY = yi - dy * valueMinusMA

                    if (xPrev >= 0f) {
                        val idx = pass * 4
                        lines[idx] = xPrev
                        // The first segment starts at the current point's height because the y of
                        // the very first sample is not kept.
                        lines[idx + 1] = if (yPrev == 0f) pointPosY + sizes.paddingTop else yPrev
                        lines[idx + 2] = xi
                        lines[idx + 3] = pointPosY + sizes.paddingTop
                        yPrev = pointPosY + sizes.paddingTop
                        pass++
                    }
                    xPrev = xi
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // xi advances for every in-range sample, even after an exception, so later points
                // keep their time positions.
                xi += dx

            }
        }
            
        // With fewer than two drawn samples there is no segment and nothing is drawn.
        if (pass != 0)
            canvas.drawLines(lines, 0, pass * 4, paint)
    }

}
