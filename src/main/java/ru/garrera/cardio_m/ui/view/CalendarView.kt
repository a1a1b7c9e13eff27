/*
 * Draws a scrollable month calendar of ECG records on a canvas. It shows a header row of day
 * labels and a seven-column grid of day numbers, with dots for days that have records. Under the
 * week of a tapped day it adds a primaryColor band listing that day's record times. Setting
 * ecgRecords or calling updateCalendar builds DayData grids for the current, next and previous
 * month, and onDraw lays them out and writes each day's centre into DayData.x and y. Taps are
 * hit-tested against those stored centres, so they only match after a draw. Horizontal drags show
 * the neighbouring month beside the current one, and a long enough drag animates a month change
 * that rebuilds all three grids.
 */
package ru.garrera.cardio_m.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.util.AttributeSet
import android.util.LruCache
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import ru.garrera.cardio_m.model.EcgSimple
import ru.garrera.cardio_m.util.dpToPx
import ru.garrera.cardio_m.util.onEndListener
import ru.garrera.ritmer.R

class CalendarView : View {
    /**
     * Half the side of the square hit area around each day's stored centre in
     * onSingleTapConfirmed.
     */
    private val clickRadius = dpToPx(30f)

    /**
     * Both stay 0 until the first onDraw, which derives them from the view width; the click walk
     * in checkRecordClick reads the values from the last draw.
     */
    private var itemWidth = 0f
    private var recordsInRow = 0.0
    private val fl = dpToPx(25f)
    /**
     * fl is the circle radius for day markers, and fl1 divides the width into record cells per row
     * in onDraw.
     */
    private val fl1 = dpToPx(125f)

    /**
     * Each assignment rebuilds all three month grids, attaching records to days by year, month and
     * day of month.
     */
    var ecgRecords: List<EcgSimple>? = null
        set(value) {
            field = value
            updateCalendar()
            invalidate()
        }

    /**
     * The previous and next grids are only drawn while a horizontal drag moves xScrollOffset away
     * from 0.
     */
    private var currentMonthData: MonthData? = null
    private var nextMonthData: MonthData? = null
    private var previousMonthData: MonthData? = null

    /**
     * Read only when objects are created: currentCalendar, timeFormat and currentDayCalendar use
     * the value present at construction, and updateCalendar and updateMonth read it on each call.
     */
    var locale: Locale = Locale("ru", "RU")

    /**
     * Anchor of the displayed month; init sets it to now and the end of a month-change animation
     * moves it one month.
     */
    private var currentCalendar: Calendar = Calendar.getInstance(locale)
    private val paint = Paint()
    private val textSize = dpToPx(15f)
    private val dayWithRecordsBackgroundColor = Color.parseColor("#f9f9f9")
    private val unActiveTextColor = Color.parseColor("#c2c2c2")
    private val activeTextColor = Color.parseColor("#333333")
    private val headerTextColor = Color.parseColor("#858585")
    private val currentDayColor = Color.parseColor("#efefef")
    private val primaryColor = Color.parseColor("#69ce5d")

    /**
     * Compared with == against DayData, so a rebuilt grid's day with the same number, calendar and
     * records still matches; it is cleared on every month change.
     */
    private var selectedDay: DayData? = null

    var onRecordClickListener: ((EcgSimple) -> Unit)? = null
    /**
     * Receives the time of currentCalendar after each rebuild, because changeMonth works on clones
     * and leaves the local calendar untouched.
     */
    var onCurrentMonthUpdate: ((Date) -> Unit)? = null

    /**
     * xScrollOffset stays within -width..width, and positive values reveal the next month on the
     * right. yScrollOffset stays within 0..tempHeight.
     */
    private var xScrollOffset: Float = 0f
    private var yScrollOffset: Float = 0f

    private val timeFormat = SimpleDateFormat("HH:mm", locale)
    /**
     * Keyed by Date equality, so two records with the same millisecond time share one formatted
     * string; at most 300 are kept.
     */
    private val datesCache = LruCache<Date, String>(300)
    /**
     * Captured once at construction, so the highlighted "today" does not advance while the view
     * lives.
     */
    private val currentDayCalendar = Calendar.getInstance(locale)

    private val gestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onDown(event: MotionEvent?): Boolean {
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                return super.onFling(e1, e2, velocityX, velocityY)
            }

            // A record time under the tap fires onRecordClickListener, and then the first day
            // whose stored centre is within clickRadius on both axes becomes selected. Both checks
            // run on the same tap, and days from neighbouring months in the grid can be selected
            // too.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                currentMonthData?.let { monthData ->
                    val x = e.x
                    val y = e.y

                    checkRecordClick(x, y)

                    for (day in monthData.weeks.flatMap { it.days }) {
                        if (x >= day.x - clickRadius && x <= day.x + clickRadius && y >= day.y - clickRadius && y <= day.y + clickRadius) {
                            selectedDay = day
                            invalidate()
                            break
                        }
                    }
                }
                return super.onSingleTapConfirmed(e)
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                // Vertical offset only changes while there is room: moving down while below
                // tempHeight, or up while above 0. Example: tempHeight 300, offset 290, distanceY
                // 30 gives 320, clamped to 300.
                if (distanceY > 0 && yScrollOffset < tempHeight || yScrollOffset > 0 && distanceY < 0) {
                    yScrollOffset += distanceY

                    yScrollOffset = max(
                            min(yScrollOffset, tempHeight.toFloat()), 0f
                    )
                }

                xScrollOffset += distanceX

                // Clamped to one full width either way, which is the position the month-change
                // animation ends at.
                xScrollOffset = max(
                        min(xScrollOffset, width.toFloat()), -width.toFloat()
                )

                invalidate()

                return true
            }
        })
    }

    /**
     * Repeats drawWeek's layout maths to find which record cell the tap hits. Nested forEach
     * lambdas cannot break, so a match throws and the catch below ends the walk. It relies on
     * selectedDay, itemWidth and recordsInRow matching the last draw.
     */
    private fun checkRecordClick(x: Float, y: Float) {
        currentMonthData?.let { monthData ->
            try {
                // Starts at -2 so weekIdx == weekWithSelectedDay + 1 cannot hold until a selected
                // day with records has been found.
                var weekWithSelectedDay = -2
                var recordsRowsHeight = 0
                var inCurrentMonth = false
                monthData.weeks.forEachIndexed { weekIdx, week ->
                    week.days.forEach { day ->
                        if (weekIdx == weekWithSelectedDay + 1 || weekWithSelectedDay == monthData.weeks.size - 1) {
                            val isLastWeek = weekWithSelectedDay == monthData.weeks.size - 1
                            // The band starts under the selected week, or under the last week when
                            // that one is selected, the same as drawWeek's top.
                            val baseY = -yScrollOffset + itemWidth * if (isLastWeek) weekIdx else weekIdx - 1
                            // Example: itemWidth 100, weekIdx 3, no scroll: baseY 200, recordY
                            // 450, the bottom edge of the selected week's cells.
                            val recordY = baseY + itemWidth * 2 + itemWidth / 2f

                            var recordIdx = 0

                            // Row loop runs 0..rows inclusive; the extra row finds no record
                            // through getOrNull and is skipped.
                            val rows = (recordsRowsHeight / itemWidth).toInt()

                            for (row in 0..rows) {
                                for (i in 0 until recordsInRow.toInt()) {

                                    // Each row splits the width into recordsInRow equal cells;
                                    // eventX is a cell centre, shifted by the horizontal scroll.
                                    val xd = width.toFloat() / recordsInRow.toFloat()
                                    val offsetX = -xScrollOffset

                                    val eventX = offsetX + xd * i + xd / 2
                                    val eventY = recordY + itemWidth * row + itemWidth / 2f

                                    selectedDay?.let {
                                        val record = it.ecgRecords.getOrNull(recordIdx++)

                                        // Fixed 50 pixel half-size of the record hit box, not
                                        // converted from dp.
                                        val dX = 50f
                                        val dY = 50f

                                        if (record != null) {
                                            if (x >= eventX - dX && x <= eventX + dX && y >= eventY - dY && y <= eventY + dY) {
                                                onRecordClickListener?.invoke(record)

                                                throw Exception("stop!")
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The first day numbered 1 starts the displayed month and the second ends
                        // it. Example: a grid starting 29, 30, 31 stays outside until 1.
                        if (day.number == 1 && !inCurrentMonth) {
                            inCurrentMonth = true
                        } else if (day.number == 1 && inCurrentMonth) {
                            inCurrentMonth = false
                        }

                        // Only the selected day inside the displayed month opens the band; a
                        // same-numbered leading or trailing day does not.
                        if (day == selectedDay && inCurrentMonth) {
                            val height = day.ecgRecords.size

                            if (height > 0) {
                                // Example: 5 records with recordsInRow 4 give ceil(1.25) = 2 rows,
                                // so 2 * itemWidth.
                                recordsRowsHeight = (ceil(height / recordsInRow) * itemWidth).toInt()
                                tempHeight = recordsRowsHeight
                                weekWithSelectedDay = weekIdx
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // thrown to stop iterating once a record was clicked
            }
        }
    }

    /**
     * Height of the open record band, written during drawing and click walks and reset by
     * updateCalendar; it is the limit for vertical scrolling.
     */
    private var tempHeight = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Runs from every constructor: starts at the current month and sets up the shared paint before
     * any grid is built.
     */
    fun init() {
        currentCalendar.time = Date()

        paint.textSize = textSize
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true

        updateCalendar()
    }

    /**
     * With a date, jumps to the first day of that date's month; without one, rebuilds around
     * currentCalendar. Either way the previous, current and next grids are rebuilt and the band
     * height reset.
     */
    fun updateCalendar(currentDate: Date? = null) {
        tempHeight = 0

        currentDate?.let {
            val year = SimpleDateFormat("yyyy", locale).format(it).toInt()
            val month = SimpleDateFormat("MM", locale).format(it).toInt()
            currentCalendar = Calendar.getInstance(locale)
            // Calendar months are zero-based, so the "MM" value 3 becomes index 2.
            currentCalendar.set(year, month - 1, 1)
        }

        // updateMonth moves the calendar it is given to each day, so clones keep currentCalendar
        // unchanged.
        val calendar = currentCalendar.clone() as Calendar

        currentMonthData = updateMonth(calendar.clone() as Calendar)
        currentMonthData?.let { validateMouth(it) }
        calendar.apply {
            nextMonthData = updateMonth(changeMonth(this, 1))
        }
        nextMonthData?.let { validateMouth(it) }
        calendar.apply {
            previousMonthData = updateMonth(changeMonth(this, -1))
        }
        previousMonthData?.let { validateMouth(it) }

        onCurrentMonthUpdate?.invoke(calendar.time)
    }

    /**
     * Moving to day 1 first stops overflow: under lenient Calendar, 31 January moved to February
     * would roll into March. Month 11 plus 1 rolls into January of the next year.
     */
    private fun changeMonth(calendar: Calendar, step: Int): Calendar {
        return (calendar.clone() as Calendar).apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.MONTH, calendar[Calendar.MONTH] + step)
        }
    }

    private fun updateMonth(calendar: Calendar): MonthData {
        val monthData = MonthData(arrayListOf(), calendar)

        // The week count comes from the locale's week rules, so the grid has as many rows as the
        // month spans.
        val weeksNumber = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH)
        val recordCalendar = Calendar.getInstance(locale)

        for (i in 0 until weeksNumber) {
            WeekData(arrayListOf(), calendar, daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                .also { weekData ->
                    monthData.weeks.add(weekData)
                    // Setting WEEK_OF_MONTH and then DAY_OF_WEEK Monday..Sunday gives seven dates
                    // per row. Edge rows include days from neighbouring months, numbered as in
                    // those months.
                    calendar.set(Calendar.WEEK_OF_MONTH, i + 1)

                    for (j in 0..6) {
                        calendar.set(Calendar.DAY_OF_WEEK, indexToDayOfWeek(j))
                        DayData(calendar.get(Calendar.DAY_OF_MONTH), calendar.clone() as Calendar).let { dayData ->
                            ecgRecords?.forEach {
                                recordCalendar.time = it.indicationsDate

                                if (recordCalendar[Calendar.YEAR] == calendar[Calendar.YEAR] &&
                                        recordCalendar[Calendar.MONTH] == calendar[Calendar.MONTH] &&
                                        recordCalendar[Calendar.DAY_OF_MONTH] == calendar[Calendar.DAY_OF_MONTH]) {
                                    // Inserted at the front, so a day's records end up in reverse
                                    // order of ecgRecords.
                                    dayData.ecgRecords.add(0, it)
                                }
                            }

                            weekData.days.add(dayData)
                        }
                    }
                }
        }

        return monthData
    }

    /**
     * Cache hit returns the stored string; a miss formats as HH:mm and stores the result.
     */
    fun formatRecordDate(record: EcgSimple): String {
        return datesCache[record.indicationsDate] ?: timeFormat.format(record.indicationsDate).apply {
            datesCache.put(record.indicationsDate, this)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Sizes come from the width whenever it changes, because the width is 0 before layout.
        // Example: width 1080 gives itemWidth about 154.3 per day column. recordsInRow = ceil(1080
        // / fl1) uses fl1 in pixels.
        if (itemWidth != width / 7f) {
            itemWidth = width / 7f
            recordsInRow = ceil(width / fl1.toDouble())
        }

        val width = width

        // Lays out one month's weeks shifted by reverseOffset pixels. Weeks after the selected one
        // move down by recordsRowsHeight, and each day's centre is saved for tap hit tests.
        fun drawWeek(monthData: ArrayList<WeekData>, reverseOffset: Int) {
            // whether the days being drawn belong to the displayed month
            var inCurrentMonth = false
            var currentDayDraw = false
            // -2 plays the same role as weekWithSelectedDay in checkRecordClick.
            var selectedWeekRowNumber: Int = -2
            var recordsRowsHeight = 0

            monthData.forEachIndexed { weekNumber, weekData ->
                weekData.days.forEachIndexed { index, dayData ->
                    val isLastWeek = selectedWeekRowNumber == monthData.size - 1

                    val xOffset = (itemWidth * index).let { offset ->
                        return@let -xScrollOffset + offset + itemWidth / 2f
                    }
                    // Example: itemWidth 100, column 2, no scroll: x = 250; the next month adds
                    // the full width.
                    val x = xOffset + reverseOffset

                    val yOffset = (itemWidth * if (isLastWeek) {
                        weekNumber + 1
                    } else {
                        weekNumber
                    })
                    // Two rows of margin leave room for the header. Example: itemWidth 100, week 2
                    // after a one-row band above it: y = 200 + 200 + 100 = 500.
                    val y = -yScrollOffset + yOffset + (itemWidth * 2).let { marginTop ->
                        if (selectedWeekRowNumber < weekNumber || isLastWeek) {
                            return@let marginTop + recordsRowsHeight
                        }

                        return@let marginTop
                    }

                    // Neighbouring months drawn during a drag also get positions, but taps only
                    // search currentMonthData.
                    dayData.x = x
                    dayData.y = y

                    // The band fills from the bottom of the selected week's cells to the top edge
                    // of this row's cells.
                    if (weekNumber == selectedWeekRowNumber + 1 || isLastWeek) {
                        paint.color = primaryColor

                        val top = -yScrollOffset + itemWidth * (if (isLastWeek) weekNumber else weekNumber - 1) +
                                itemWidth * 2 + itemWidth / 2f

                        canvas.drawRect(-xScrollOffset, top, width - xScrollOffset, y - itemWidth / 2f, paint)

                        var articlesN = 0
                        val rows = (recordsRowsHeight / itemWidth).toInt()

                        // Record times fill rows left to right in selectedDay's record order.
                        for (row in 0..rows) {
                            for (i in 0 until recordsInRow.toInt()) {
                                val xd = width.toFloat() / recordsInRow.toFloat()
                                selectedDay?.let {
                                    val record = it.ecgRecords.getOrNull(articlesN++)

                                    if (record != null) {
                                        paint.color = Color.WHITE
                                        canvas.drawText(formatRecordDate(record), xd * i + xd / 2 - xScrollOffset + reverseOffset,
                                            top + itemWidth * row + itemWidth / 2f, paint)
                                    }
                                }
                            }

                        }

                        // Resetting to black stops the white check below from treating the next
                        // day as selected.
                        paint.color = Color.BLACK
                    }

                    // draw a circle with an active day
                    if (dayData.number == 1 && !inCurrentMonth) {
                        inCurrentMonth = true
                    } else if (dayData.number == 1 && inCurrentMonth) {
                        inCurrentMonth = false
                    }

                    // A selected day outside the displayed month gets neither the circle nor a
                    // band.
                    if (dayData == selectedDay && inCurrentMonth) {
                        val size = dayData.ecgRecords.size

                        if (size > 0) {

                            // Stored both locally for the rows below and in tempHeight for the
                            // scroll limit.
                            recordsRowsHeight = (ceil(size / recordsInRow) * itemWidth).toInt()
                            tempHeight = recordsRowsHeight

                            selectedWeekRowNumber = weekNumber
                        }

                        paint.color = primaryColor

                        canvas.drawCircle(x, y, fl, paint)

                        // White marks the selected day for the colour checks that follow.
                        paint.color = Color.WHITE
                    } else {
                        // Each day keeps its own date, so today is the day with today's month and year.
                        if (dayData.number == currentDayCalendar[Calendar.DAY_OF_MONTH] &&
                                dayData.calendar[Calendar.MONTH] == currentDayCalendar[Calendar.MONTH] &&
                                dayData.calendar[Calendar.YEAR] == currentDayCalendar[Calendar.YEAR] &&
                                !currentDayDraw && inCurrentMonth) {

                            paint.color = currentDayColor

                            canvas.drawCircle(x, y, fl, paint)

                            // Only the first matching day in this drawWeek call is highlighted.
                            currentDayDraw = true
                        } else if (dayData.ecgRecords.size > 0) {
                            paint.color = dayWithRecordsBackgroundColor

                            canvas.drawCircle(x, y, fl, paint)
                        }
                    }

                    // Any colour but white is replaced, so only the selected day keeps white text.
                    if (paint.color != Color.WHITE) {
                        if (inCurrentMonth) {
                            paint.color = activeTextColor
                        } else {
                            paint.color = unActiveTextColor
                        }
                    }

                    val number = dayData.number.toString()
                    val recordsLabel = getRecordsCountLabel(dayData)

                    canvas.drawText(number, x, y, paint)
                    // The dot row sits one text line below the day number.
                    val tailY = y + (paint.descent() - paint.ascent())

                    if (paint.color != Color.WHITE) {
                        paint.color = primaryColor
                    }
                    // Dots use 1.5 times the text size; size and colour are reset for the next
                    // day.
                    paint.textSize = textSize * 1.5f
                    canvas.drawText(recordsLabel, x, tailY, paint)

                    paint.color = Color.BLACK
                    paint.textSize = textSize
                }
            }
        }

        canvas.drawLine(width - xScrollOffset, 0f, width - xScrollOffset, 0f, paint)
        canvas.drawLine(-xScrollOffset, 0f, -xScrollOffset, 0f, paint)

        // draw current month calendar
        currentMonthData?.let { monthData ->
            drawWeek(monthData.weeks, 0)

            if (xScrollOffset > 0) {
                nextMonthData?.weeks?.let {
                    drawWeek(it, width)
                }
            } else if (xScrollOffset < 0) {
                previousMonthData?.weeks?.let {
                    drawWeek(it, -width)
                }
            }
        }

        paint.color = Color.WHITE
        // Drawn after the grid so rows scrolled upward pass under the header band.
        canvas.drawRect(0f,0f, width.toFloat(), itemWidth, paint)
        paint.color = headerTextColor

        for (i in 0 .. 7) {
            val itemWidth = itemWidth
            canvas.drawText(getDayLabel(i), i * itemWidth + itemWidth / 2f, itemWidth, paint)
        }
    }

    /**
     * Prepends the last week of the previous month when the month has at most 5 weeks
     * and its first week does not contain the 1st day
     **/
    private fun validateMouth(monthData: MonthData) {
        if (monthData.weeks.first().days.first().number != 1 && monthData.weeks.size <= 5) {
            val previousMonth = updateMonth(changeMonth(monthData.weeks.first().days.first().calendar, -1))
            val needFirst = monthData.weeks.first().days.find { it.number == 1 }

            // Only a first week with no day numbered 1 gets the previous month's last week in
            // front; the full previous grid is built just for that week.
            if (needFirst == null) {
                monthData.weeks.add(0, previousMonth.weeks.last())
            }
        }
    }

    /**
     * Columns 0..6 map to seven string resources; any other index yields "X".
     */
    private fun getDayLabel(index: Int): String {
        return when(index) {
            0 -> context.getString(R.string.day_label_1)
            1 -> context.getString(R.string.day_label_2)
            2 -> context.getString(R.string.day_label_3)
            3 -> context.getString(R.string.day_label_4)
            4 -> context.getString(R.string.day_label_5)
            5 -> context.getString(R.string.day_label_6)
            6 -> context.getString(R.string.day_label_7)
            else -> "X"
        }
    }

    /**
     * One dot per record, at most four. Examples: 0 gives "", 1 gives ".", 3 gives "...", 9 gives
     * "....".
     */
    private fun getRecordsCountLabel(dayData: DayData): String {
        var label = ""
        val size = dayData.ecgRecords.size

        when(size) {
            1 -> {
                return "."
            }
            else -> {
                for (i in 0 until min(size, 4)) {
                    label += "."
                }
            }
        }

        return if (label.length > 1) label else ""
    }

    /**
     * Monday-first column order, matching the header labels' indices; out-of-range input gives 0.
     */
    private fun indexToDayOfWeek(index: Int): Int {
        return when(index) {
            0 -> Calendar.MONDAY
            1 -> Calendar.TUESDAY
            2 -> Calendar.WEDNESDAY
            3 -> Calendar.THURSDAY
            4 -> Calendar.FRIDAY
            5 -> Calendar.SATURDAY
            6 -> Calendar.SUNDAY
            else -> 0
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The detector sees every event, including the up that ends a drag.
        gestureDetector.onTouchEvent(event)

        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops the parent from taking the gesture while a drag is in progress; released
                // again on ACTION_UP.
                parent.requestDisallowInterceptTouchEvent(true)

                true
            }

            MotionEvent.ACTION_UP -> {
                when {
                    // Example: width 1080, release at 500 animates to +1080 and moves one month
                    // forward; a release at 300 snaps back to 0.
                    xScrollOffset > 400 && xScrollOffset <= width -> {
                        animateSmoothScroll(false)
                    }

                    xScrollOffset < -400 && xScrollOffset >= -width -> {
                        animateSmoothScroll(true)
                    }

                    else -> {
                        animateSmoothScroll(null)
                    }
                }

                parent.requestDisallowInterceptTouchEvent(false)

                super.onTouchEvent(event)
            }
            else -> super.onTouchEvent(event)
        }
    }

    private fun animateScrollToTop() {
        ValueAnimator.ofFloat(yScrollOffset, 0f).apply {
            interpolator = LinearOutSlowInInterpolator()
            duration = 400
            addUpdateListener {
                yScrollOffset = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /**
     * false animates to +width and moves one month forward, true to -width and one back, and null
     * only returns to 0. A month change also scrolls the band back to the top.
     */
    private fun animateSmoothScroll(isNext: Boolean?) {
        val from = xScrollOffset

        if (isNext != null) {
            animateScrollToTop()
        }

        val to = if (isNext == true) {
            -width.toFloat()
        } else if (isNext == false) {
            width.toFloat()
        } else {
            0f
        }

        ValueAnimator.ofFloat(from, to).apply {
            interpolator = LinearOutSlowInInterpolator()
            duration = 500
            addUpdateListener {
                xScrollOffset = it.animatedValue as Float
                invalidate()
            }
            // After a change the new current month sits where the neighbour was drawn, so
            // resetting the offset to 0 keeps the picture steady.
            onEndListener {
                if (isNext != null) {
                    if (isNext) {
                        currentCalendar.add(Calendar.MONTH, -1)
                    } else {
                        currentCalendar.add(Calendar.MONTH, 1)
                    }

                    selectedDay = null

                    updateCalendar()
                    xScrollOffset = 0f
                    invalidate()
                }
            }
            start()
        }
    }

    /**
     * Same path as a released drag to the next month.
     */
    fun nextMonth() {
        animateSmoothScroll(false)
    }

    /**
     * Same path as a released drag to the previous month.
     */
    fun previousMonth() {
        animateSmoothScroll(true)
    }

    /**
     * As a data class, equality still compares the private calendar and daysInMonth; toString
     * prints only the days.
     */
    data class WeekData(
        val days: ArrayList<DayData>,
        private val calendar: Calendar,
        private val daysInMonth: Int
    ) {
        override fun toString(): String {
            return "WeekData(days=$days)"
        }
    }

    /**
     * x and y are body properties, so equality and hash ignore them; Calendar instances compare by
     * time and settings.
     */
    data class DayData(
        val number: Int,
        val calendar: Calendar,
        val ecgRecords: ArrayList<EcgSimple> = arrayListOf()
    ) {
        var x: Float = 0f
        var y: Float = 0f

        override fun toString(): String {
            return "DayData(number=$number, calendar = ${calendar.time} ecgRecords=$ecgRecords, x=$x, y=$y)"
        }
    }

    /**
     * weeks may gain a leading week from validateMouth after it is built.
     */
    data class MonthData(
        val weeks: ArrayList<WeekData>,
        val calendar: Calendar
    )
}
