/*
 * A custom view that draws a horizontally scrollable chart. Each item becomes a point whose row is
 * the range its value falls in, joined to the next item, with its date and time below the bands
 * and its rounded value above them. Items run right to left, with index 0 nearest the right edge,
 * shifted by scrollOffset, which stays between minOffset and maxOffset. Every touch goes through
 * onTouchEvent into the gesture detector: scroll and fling change the offset, and a tap marks the
 * nearest item as active. Callers set items, parameter and optionally secondParameter, then call
 * update() so the left scroll limit matches the item count.
 */
package ru.garrera.cardio_m.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.util.AttributeSet
import android.util.LruCache
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.abs

import ru.garrera.cardio_m.model.FullInterpret
import ru.garrera.cardio_m.model.myColor
import ru.garrera.cardio_m.model.myRange
import ru.garrera.cardio_m.util.dpToPx
import ru.garrera.cardio_m.util.isAutoOrSymptom

class ParameterGraphic : View {

    /**
     * Upper clamp for scrollOffset, so item 0 can sit at most this far left of the right edge.
     */
    private val maxOffset = dpToPx(32f)
    private val gestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {


            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                var clicked: Item? = null
                if (items != null)
                    for (i in 0..items!!.size - 1) {
                        // Uses the same x formula as draw, so the hit test matches the drawn
                        // points; only x is checked, and the first item within 50 px on either
                        // side wins.
                        val itemX = width - i * itemWidth - scrollOffset
                        val clickX = e.x
                        if (itemX >= clickX - 50 && itemX <= e.x + 50) {
                            clicked = items!![i]
                            break
                        }
                    }
                if (clicked != null) {
                    onItemClick(clicked)
                    onItemClickListener?.invoke(clicked)
                }

                return super.onSingleTapConfirmed(e)
            }

            // Passes the fling velocity on to smoothScroll, which animates scrollOffset from its
            // current value.
            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                smoothScroll(velocityX)
                return super.onFling(e1, e2, velocityX, velocityY)
            }

            // Returning false here does not lose the gesture, because onTouchEvent itself returns
            // true for ACTION_DOWN.
            override fun onDown(e: MotionEvent?): Boolean {
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?,
                                  distanceX: Float, distanceY: Float): Boolean {
                // Stops a running fling so its update listener does not overwrite the offset set
                // by the drag.
                if (animation?.isRunning == true) {
                    animation?.cancel()
                }
                // A drag to the left gives a positive distanceX, and a larger offset moves every
                // point left, so the chart follows the finger.
                scrollOffset += distanceX
                invalidate()

                // Так как мы двигаем грфик нам нужно запретить родительским view перехватывать события
                if (!isParentDisallowed) {
                    isParentDisallowed = true
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                return true
            }
        })
    }

    /**
     * Formatted labels are cached per Date, so each frame does not format every item again.
     */
    private val datesCache = LruCache<Date, String>(300)
    private val timeCache = LruCache<Date, String>(300)

    private var isParentDisallowed = false
    private var animation: ValueAnimator? = null
    private var minOffset = 0f

    private var scrollOffset = 0f
        set(value) {
            // If there are too few items, minOffset is greater than maxOffset and the result is
            // always maxOffset. Example: 2 items, width 70, canvas 360 gives minOffset 220, so any
            // value becomes 32 when maxOffset is 32.
            field = Math.min(Math.max(value, minOffset), maxOffset)
        }

    private val backgroundColor = Color.parseColor("#F9F9F9")
    private val pointToPointLineColor = Color.parseColor("#333333")
    private val bottomToPointLineColor = Color.parseColor("#EFEFEF")
    private val unActiveValueColor = Color.parseColor("#B6B6B6")
    private val colorPanelWidth = dpToPx(6f).toInt()
    private val pointRadius: Float by lazy { dpToPx(7f) }
    /**
     * Dates use the device locale, while times always use a 24-hour format with the US locale.
     */
    private val dateFormat = SimpleDateFormat("d MMMM", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.US)

    private val paint = Paint()

    /**
     * Canvas width, written at every draw; it is 0 until the first draw, which matters if update()
     * runs before then.
     */
    var end = 0
    var items: ArrayList<Item>? = null
    var active: Item? = null
    var onItemClickListener: ((Item) -> Unit)? = null

    /**
     * Only this setter redraws; items, active and secondParameter need a later update() or
     * invalidate().
     */
    var parameter: FullInterpret? = null
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Used instead of parameter for items whose type passes isAutoOrSymptom.
     */
    var secondParameter: FullInterpret? = null

    val itemWidth = dpToPx(70f)
    val tinLiseSize = dpToPx(2f)
    val mediumLineSize = dpToPx(3f)
    val dateBarHeight = dpToPx(50f)
    val valueBarHeight = dpToPx(20f)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }


    fun init() {
        // Starts at maxOffset, so item 0 is shown as far right as the clamp allows.
        scrollOffset = maxOffset
        paint.isAntiAlias = true
    }

    fun update() {
        // Needs items to be non-null. Example: 10 items, width 70, end 360 gives minOffset -340,
        // which puts the last item at x 70.
        minOffset = -items!!.size * itemWidth + end
        invalidate()
    }

    private fun formatRecordDate(date: Date): String {
        val cached = datesCache[date]
        // On a cache miss the string is formatted and stored, then returned.
        if (cached == null) {
            val format = dateFormat.format(date)
            datesCache.put(date, format)
            return format
        }
        return cached
    }

    private fun formatRecordTime(date: Date): String {
        val cached = timeCache[date]
        if (cached == null) {
            val format = timeFormat.format(date)
            timeCache.put(date, format)
            return format
        }
        return cached
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        end = canvas.width

        if (items != null) {
            // Fills the limit only while it is still 0, so later changes to items are picked up
            // only through update().
            if (minOffset == 0f)
                minOffset = -items!!.size * itemWidth + end
        }

        // The layout from top to bottom is the value strip (valueBarHeight), the range bands, then
        // the label area (dateBarHeight).
        val itemsBarSize = canvas.height - dateBarHeight - valueBarHeight

        if (parameter != null) {
            // The ranges are reversed so that the last range takes the top row. The ranges must be
            // non-null. Example: 300 px of bands with 4 ranges gives blockSize 75.
            val reversed = parameter!!.ranges!!.asReversed()
            val blockSize = (itemsBarSize / reversed.size).toInt()
            reversed.forEachIndexed { index, it ->
                paint.color = it.myColor
                // The bands alternate between white and the background color and start after the
                // left color panel.
                paint.color = if (index % 2 == 0) Color.WHITE else backgroundColor
                canvas.drawRect(Rect(colorPanelWidth, (index * blockSize) + valueBarHeight.toInt(),
                        end, (index * blockSize) + blockSize + valueBarHeight.toInt()), paint)
            }

            items?.forEachIndexed { index, it ->

                val itemRange = getCachedRange(it.value, it.type)

                val from = parameter?.ranges?.size ?: 0
                val anInt = parameter?.ranges?.indexOf(itemRange) ?: 0
                // Row counted from the top, mirroring the reversal: with 4 ranges, range index 0
                // gets row 3, the bottom band.
                val numOfBlocks = (from - anInt - 1)

                // Centre of the row. Example: row 3, blockSize 75 and valueBarHeight 20 give y =
                // 282.5.
                val y = numOfBlocks * blockSize + (blockSize / 2f) + valueBarHeight
                val x = end - (index * itemWidth) - scrollOffset

                paint.color = bottomToPointLineColor
                paint.strokeWidth = tinLiseSize
                // Thin guide line from the point down to the bottom of the bands.
                canvas.drawLine(x, y, x, valueBarHeight + itemsBarSize, paint)

                // Joins this point to the next item, which is drawn one itemWidth to the left.
                val next = items?.getOrNull(index + 1)
                if (next != null) {
                    val nextRange = getCachedRange(next.value, next.type)
                    val nextNumOfblocs = (parameter?.ranges?.size ?: 0) -
                            (parameter?.ranges?.indexOf(nextRange) ?: 0) - 1

                    val nextX = end - ((index + 1) * itemWidth) - scrollOffset
                    val nextY = nextNumOfblocs * blockSize + (blockSize / 2f) + valueBarHeight

                    paint.color = pointToPointLineColor
                    paint.strokeWidth = mediumLineSize
                    canvas.drawLine(x, y, nextX, nextY, paint)
                }

                // Points with no matching range are drawn in magenta.
                val color = itemRange?.myColor ?: Color.MAGENTA
                paint.color = color

                if (active == it) {
                    // The active item gets a ring 1.5 times the radius. The style is set back to
                    // FILL afterwards because the paint is shared by all drawing.
                    paint.style = Paint.Style.STROKE
                    canvas.drawCircle(x, y, pointRadius * 1.5f, paint)
                }
                paint.style = Paint.Style.FILL
                canvas.drawCircle(x, y, pointRadius, paint)

                paint.color = pointToPointLineColor
                val textSize = dpToPx(10f)
                paint.textSize = textSize
                val recordDate = formatRecordDate(it.date)

                // Labels end at x because their measured width is subtracted; the date is on the
                // first line under the bands and the time on the second.
                canvas.drawText(recordDate,
                        x - paint.measureText(recordDate),
                        itemsBarSize + valueBarHeight + textSize, paint)

                val recordTime = formatRecordTime(it.date)
                canvas.drawText(recordTime,
                        x - paint.measureText(recordTime),
                        itemsBarSize + valueBarHeight + (textSize * 2), paint)


                paint.color = unActiveValueColor
                paint.textSize = dpToPx(13f)
                // The value is rounded to the nearest integer and its baseline is halfway down the
                // top strip.
                val roundValue = Math.round(it.value).toString()

                canvas.drawText(roundValue, x - paint.measureText(roundValue),
                        valueBarHeight / 2, paint)
            }
            // The color panel is drawn after the items, so it paints over any point scrolled into
            // the left strip.
            reversed.forEachIndexed { index, it ->
                paint.color = it.myColor
                canvas.drawRect(Rect(0, (index * blockSize) + valueBarHeight.toInt(),
                        colorPanelWidth, (index * blockSize) + blockSize + valueBarHeight.toInt()), paint)
            }
        }

        paint.color = bottomToPointLineColor
        paint.strokeWidth = tinLiseSize
        // Frame lines: the top of the bands, the right edge and the bottom of the bands.
        canvas.drawLine(colorPanelWidth.toFloat(), valueBarHeight, end.toFloat(), valueBarHeight, paint)
        canvas.drawLine(end.toFloat(), valueBarHeight, end.toFloat(), valueBarHeight + itemsBarSize, paint)
        canvas.drawLine(0f, valueBarHeight + itemsBarSize, end.toFloat(), valueBarHeight + itemsBarSize, paint)
    }

    /**
     * Nothing is cached here. The value is written into the chosen FullInterpret and myRange is
     * read back, so that object's value ends up holding the last value asked about.
     */
    private fun getCachedRange(value: Float, type: String?): FullInterpret.Ranges? {
        var itemRange: FullInterpret.Ranges?
        if (isAutoOrSymptom(type) && secondParameter != null) {
            secondParameter?.value = value
            itemRange = secondParameter?.myRange
        } else if (parameter != null) {
            parameter?.value = value
            itemRange = parameter?.myRange
        }else{
            itemRange = null
        }
        return itemRange
    }

    internal fun smoothScroll(velocityX: Float) {
        val offset = scrollOffset
        // Animates from 0 to velocityX/10 over |velocityX|/10 ms. Example: a velocity of -2000
        // raises the offset by 200 over 200 ms, subject to the clamp.
        animation = ValueAnimator.ofFloat(0f, velocityX / 10f).apply {
            interpolator = LinearOutSlowInInterpolator()
            duration = (abs(velocityX) / 10f).toLong()
            addUpdateListener {
                scrollOffset = offset - (it.animatedValue as Float)
                invalidate()
            }
            start()
        }
    }

    internal fun onItemClick(see: Item) {
        // Runs before the external listener, so the listener already sees the new active item.
        active = see
        invalidate()
    }

    class Item(val value: Float,
               val date: Date,
               val type: String? = null,
               val nArrTooHigh: Boolean = false) {
        override fun toString(): String {
            return "Item(value=$value, date=$date)"
        }

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other is Item -> {
                    // Float.compareTo treats NaN as equal to NaN and 0.0 as different from -0.0,
                    // which matches Float.hashCode, so equal items hash alike.
                    this.value.compareTo(other.value) == 0 &&
                            this.date == other.date &&
                            this.type == other.type &&
                            this.nArrTooHigh == other.nArrTooHigh
                }
                else -> false
            }
        }

        override fun hashCode(): Int {
            var result: Int = value.hashCode()
            result = 31 * result + date.hashCode()
            result = 31 * result + (type?.hashCode() ?: 0)
            result = 31 * result + (if (nArrTooHigh) 1 else 0)
            return result
        }


    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The detector's return value is ignored; the result comes from the action switch below.
        gestureDetector.onTouchEvent(event)

        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Возвращаем true иначе получем Action_move
                true
            }
            MotionEvent.ACTION_UP -> {
                // Resets the flag so the next drag asks the parent again not to intercept.
                isParentDisallowed = false
                parent.requestDisallowInterceptTouchEvent(false)
                super.onTouchEvent(event)
            }
            else -> super.onTouchEvent(event)
        }
    }

    fun scrollToActive() {
        // The index is null only when items is null. An active item missing from the list gives
        // -1, and the clamp turns the resulting offset into maxOffset.
        val index = items?.indexOf(active)
        if (index != null)
            Handler().postDelayed({
                // Puts the active item where item 0 starts. Example: index 3, width 70 and
                // maxOffset 32 give -178.
                scrollOffset = maxOffset - (index * itemWidth)
                invalidate()
            }, 100L)
    }

}
