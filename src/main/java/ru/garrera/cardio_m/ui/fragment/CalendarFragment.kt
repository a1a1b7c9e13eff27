/*
 * Shows a month calendar of ECG records and passes day taps on to the main presenter. The two
 * buttons move the calendar view back and forward, and each month change rewrites the header text
 * through the view's callback. The presenter becomes the click listener once the activity is
 * created and is dropped on detach. Callers may fill ecgRecords and set a pending date. onStart
 * hands the records to the view, and updateCalendar uses up that date, redraws and tells the
 * presenter to change the selected page.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_calendar.view.*

import ru.garrera.cardio_m.model.EcgSimple
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.ritmer.R

class CalendarFragment : BaseFragment() {

    override var title: String = ""
    override var homeButton: Int = 1
    override var parentId: Int = -2
    override val fragmentId: Int = 1010

    /**
     * Resolved on first use, so the fragment must be attached to a MainActivity by then or the
     * cast fails.
     */
    private val mainPresenter by lazy {
        (activity as MainActivity).mainPresenter
    }

    val ecgRecords: ArrayList<EcgSimple> = ArrayList()
    /**
     * The pattern "LLL y" gives the standalone month abbreviation and year in the device locale.
     */
    private val currentMonthFormat = SimpleDateFormat("LLL y", Locale.getDefault())
    private var indicationsDate: Date? = null
    var listener: InteractionListener? = null
        private set

    private var isStarted = false

    fun setIndicationsDate(indicationsDate: Date?) {
        this.indicationsDate = indicationsDate
    }

    // Returns the pending date once and clears it
    fun getIndicationsDate(): Date? {
        val date = indicationsDate
        indicationsDate = null
        return date
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no context the safe call yields null, and toString() turns that into the text
        // "null".
        title = context?.getString(R.string.calendar).toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_calendar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getView()!!.previousMonthButton.setOnClickListener {
            getView()!!.calendarView.previousMonth()
        }
        getView()!!.nextMonthButton.setOnClickListener {
            getView()!!.calendarView.nextMonth()
        }
        getView()!!.calendarView.onCurrentMonthUpdate = {
            getView()!!.currentMonthTextView?.text = currentMonthFormat.format(it)
        }
        getView()!!.calendarView.onRecordClickListener = {
            listener?.onCalendarDayClick(it)
        }
    }

    fun updateCalendar() {
        // While no view exists, the whole update is skipped, including the presenter call.
        if (getView()?.calendarView != null) {
            // Reading the pending date here clears it, so later updates get null until a new date
            // is set.
            getView()!!.calendarView.updateCalendar(getIndicationsDate())
            getView()!!.calendarView.invalidate()
            mainPresenter.changeSelectedPage()
        }
    }

    override fun onStart() {
        super.onStart()
        if (!isStarted) {
            // Gives the view the records before the first refresh, so the calendar has something
            // to draw.
            getView()!!.calendarView.ecgRecords = ecgRecords
            updateCalendar()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listener = (activity as MainActivity).mainPresenter as InteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        // With the listener cleared, day taps after detach reach nothing through the safe call.
        listener = null
    }

    interface InteractionListener {
        fun onCalendarDayClick(date: EcgSimple)
    }
}
