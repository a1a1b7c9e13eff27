/*
 * Shows one measured parameter across a list of ECG records: a graph of its value per record, a
 * collapsing toolbar with the selected value, its range title, description and colour, and a list
 * of the parameter's ranges. onStart finds the record whose date equals recordId, picks the
 * auto_hr table entry as a second parameter for heart-rate parameters, then builds the range list
 * and the graph. Each selection on the graph, whether the initial active item or a click, goes
 * through refreshRangesAndToolbar, which swaps the range list for heart rate and rebuilds the
 * toolbar. When no parameter was set, a built-in heart-activity parameter is used, valued 1 when
 * danger signs were found and 2 otherwise. records and recordId must be assigned before onStart.
 */
package ru.garrera.cardio_m.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_parameter.view.*
import ru.garrera.cardio_m.model.EcgSimple
import ru.garrera.cardio_m.model.FullInterpret
import ru.garrera.cardio_m.model.myRange
import ru.garrera.cardio_m.model.myColor
import ru.garrera.cardio_m.model.identifier
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.adapter.RangesAdapter
import ru.garrera.cardio_m.ui.view.ParameterGraphic
import ru.garrera.cardio_m.ui.view.SwitchButton
import ru.garrera.cardio_m.util.dpToPx
import ru.garrera.cardio_m.util.darker
import ru.garrera.cardio_m.util.isAutoOrSymptom
import ru.garrera.cardio_m.util.hide
import ru.garrera.ritmer.R

class MainParameterFragment : BaseFragment() {
    override var homeButton: Int = 1
    override var parentId: Int = -2
    override val fragmentId: Int = 1041

    /**
     * Resolved on first use from the hosting activity, so the fragment only works inside
     * MainActivity.
     */
    private val mainPresenter by lazy { (activity as MainActivity).mainPresenter }


    /**
     * Must be assigned before onStart, otherwise reading this lateinit property throws.
     */
    lateinit var records: ArrayList<EcgSimple>
    private var ecgRecord: EcgSimple? = null
    /**
     * Assigned only in setupRanges for parameters other than heart activity;
     * refreshRangesAndToolbar touches it only for heart-rate parameters, which always pass through
     * that branch.
     */
    lateinit var adapter: RangesAdapter

    /**
     * Read once when the fragment is constructed, so later changes in SharedPreference are not
     * seen by this instance.
     */
    private val parametersTable = SharedPreference.interpretationTable?.parameters
    private val translationsTable = SharedPreference.translations
    private val messageTable = SharedPreference.messages

    private var parameter: FullInterpret? = null
    private var secondParameter: FullInterpret? = null
    private var offsetListener: AppBarLayout.OnOffsetChangedListener? = null

    /**
     * Lazy, so it takes ecgRecord as it is on first access; onStart sets ecgRecord before anything
     * reads it. Value 1 falls in the red range 0-1.5 and value 2 sits at the top of the green
     * range 1.5-2.
     */
    private val healthActivityParameter by lazy {
        FullInterpret().apply {
            value = (if (ecgRecord?.hasDangerSigns == true) 1f else 2f)
            name = getString(R.string.heart_activity)
            date = ecgRecord?.indicationsDate
            ranges = arrayListOf(
                FullInterpret.Ranges().apply {
                    range = "0-1.5"
                    color = "#f26464"
                },
                FullInterpret.Ranges().apply {
                    range = "1.5-2"
                    color = "#69ce5d"
                }
            )
        }
    }

    var recordId: Date? = null

    /**
     * Falls back to the heart-activity parameter when no parameter was set.
     */
    fun getParameter() = parameter ?: healthActivityParameter
    fun setParameter(parameter: FullInterpret?) { this.parameter = parameter }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.activity_parameter, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        (activity as MainActivity).hideBottomMenu()
        (activity as MainActivity).hideActonBar()
        view!!.backIcon.setOnClickListener { activity?.onBackPressed() }

        // Stays null when no record has a date equal to recordId.
        ecgRecord = records.firstOrNull { it.indicationsDate == recordId }
        // Auto heart-rate measurements are judged against the auto_hr ranges; for every other
        // parameter any earlier second parameter is cleared.
        if (isHrParameter()) initSecondParameter() else secondParameter = null

        setupRanges()
        loadGraphic()

        // The double-bang operators throw if the translations table or the parameter name is
        // missing.
        view!!.parameterDescTv.text = translationsTable!!.getDescription(getParameter().name!!)

        mainPresenter.changeSelectedPage()
    }

    private fun initSecondParameter() {
        // Null when the table is missing or has no auto_hr entry, which makes every measurement
        // use the manual ranges.
        secondParameter = parametersTable?.firstOrNull { it.name == "auto_hr" }
    }

    private fun setupRanges() {

        // Heart activity has no range list of its own, so the header, the list and its description
        // container are hidden instead.
        if (getParameter().name != getString(R.string.heart_activity)) {
            // The list shows the ranges in the reverse of their stored order.
            adapter = RangesAdapter(getParameter().ranges!!.asReversed(), translationsTable, getParameter().name)
            view!!.rangesRecycleView.adapter = adapter
        } else {
            view!!.rangesHeader.hide()
            view!!.rangesRecycleView.hide()
            view!!.rangesDescContainer.hide()

        }
    }

    private fun setupToolbar(isAuto: Boolean, nArrTooHigh: Boolean?) {

        // For an auto measurement, the current value and date are copied into the auto_hr entry so
        // that its myRange is computed from the auto_hr ranges; that table entry is changed in
        // place.
        val r = if (isAuto && secondParameter != null) {
            secondParameter?.apply {
                value = getParameter().value
                date =  getParameter().date
            }
        } else getParameter()

        // Each rebuild expands the app bar and resets its scroll position.
        view!!.appBarLayout.setExpanded(true, true)
        view!!.appBarLayout.scrollTo(0, 0)

        // The value is rounded, for example 42.6 becomes "43", or "43%" for
        // MetabolicInfluencePercent; heart activity shows no number.
        val value = if (r?.name != getString(R.string.heart_activity)) "${Math.round(r?.value ?: 0f)}${if (r?.name == "MetabolicInfluencePercent") "%" else ""}" else ""
        view!!.parameterValueTv.text = value
        view!!.parameterTitleTv.text = translationsTable?.getTitle(r?.name!!) ?: r?.name

        if (r?.date != null) view!!.parameterDateTv.text = SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(r.date)

        val myRange = r?.myRange
        val rangeTitle = if (r?.name != getString(R.string.heart_activity)) {
            val rangeName = myRange?.name
            val parametersNameOrAutoHr = r?.name
            if (rangeName == null) "" else translationsTable!!.getRangeTitle(rangeName, parametersNameOrAutoHr!!)
        } else {
            // Value 1 means danger signs were found. A high NArr picks the auto or manual
            // high-NArr message, otherwise the auto or manual danger-signs message; any language
            // other than Russian reads the English text.
            if (r?.value != 1f) getString(R.string.normal_heart_activity) else { //параметр = активность сердца, найдены опасные признаки, читаем сообщения
                val lang = if (Locale.getDefault().language == "ru") "ru" else "en"

                if (nArrTooHigh == true && isAuto) messageTable?.auto_high_NArr?.getLocaleMessage(lang) //высокий нарр в авто замере
                else if (nArrTooHigh == true && !isAuto) messageTable?.manual_high_NArr?.getLocaleMessage(lang)  //высокий нарр в ручном замере
                else if (isAuto) messageTable?.auto_danger_signs_found?.getLocaleMessage(lang)
                else messageTable?.manual_danger_signs_found?.getLocaleMessage(lang)

            }
        }
        view!!.rangeDescTv.text = rangeTitle

        // An empty description is shown when the value matched no range.
        if (myRange?.name == null) {
            view!!.fullDescTv.text = ""
        } else {
            view!!.fullDescTv.text =  translationsTable?.getRangeDescription(myRange.name!!, r!!.name!!)
        }
        // Gray is used when no range matched or the range gives no colour.
        val color = myRange?.myColor ?: Color.GRAY

        view!!.collapsingToolbar.statusBarScrim = ColorDrawable(darker(color, 0.999999f))
        view!!.collapsingToolbar.background = ColorDrawable(color)
        view!!.collapsingToolbar.setContentScrimColor(color)

        // 56 dp converted to pixels; without an activity the raw 56 is used.
        val heightWithoutToolbar = activity?.dpToPx(56f) ?: 56f

        // The previous listener is removed first, so repeated rebuilds do not stack listeners; on
        // the first call it is still null.
        view!!.appBarLayout.removeOnOffsetChangedListener(offsetListener)
        offsetListener = object : AppBarLayout.OnOffsetChangedListener, SwitchButton.onChangeButtonListener {
            override fun onButtonChanged() {
                return
            }

            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Maps offsets from minus half the height up to 0 onto alpha 0 to 1 without
                // clamping, so with a height of 56, -28 gives 0, -14 gives 0.5 and 0 gives 1.
                val t = map(verticalOffset.toFloat(), -heightWithoutToolbar / 2f, 0f, 0f, 1f)
                view!!.parameterTitleTv.alpha = t

                // The icon moves at two thirds of the scroll distance, so an offset of -30 shifts
                // it down by 20.
                view!!.parameterIconImageView.translationY = (-verticalOffset) / 1.5f
                // Once the title has faded out, it shows again at full opacity only when the bar
                // is fully collapsed.
                if (t <= 0f) {
                    if (appBarLayout != null && (-verticalOffset) == appBarLayout.totalScrollRange) view!!.parameterTitleTv.alpha = 1f
                    else view!!.parameterTitleTv.alpha = 0f
                }
            }
        }
        view!!.appBarLayout.addOnOffsetChangedListener(offsetListener)

        // The icon follows the shown parameter's own name, not the auto_hr entry, so auto heart
        // rate still gets the heart icon.
        view!!.parameterIconImageView.setImageResource(
            when (getParameter().name) {
                "auto_hr" -> { R.drawable.ic_heart
                }
                "manual_hr" -> { R.drawable.ic_heart
                }
                "AdaptationReserve" -> { R.drawable.ic_timer
                }
                "ReductionPotential" -> { R.drawable.ic__battery_white
                }
                "MetabolicInfluencePercent" -> { R.drawable.ic_speed
                }
                "StressIndex" -> { R.drawable.ic_spark
                }
                else -> { R.drawable.ic_ecg
                }
            }
        )
    }

    private fun loadGraphic() {
        val myRecords = records.ecgSimpleToGraphicItem()

        view!!.parameterGraphic.items = myRecords
        view!!.parameterGraphic.parameter = getParameter()
        view!!.parameterGraphic.secondParameter = secondParameter

        // The item for the open record is found by date equality with recordId.
        val active = myRecords.firstOrNull { it.date == recordId }

        view!!.parameterGraphic.active = active

        // For heart activity, the active item's value and date go into the built-in parameter so
        // the toolbar reflects that record.
        active?.let { //Если среди записей есть открытая, обновляем диапазоны и тулбар
            if (getParameter().name == getString(R.string.heart_activity)) {
                healthActivityParameter.value = it.value
                healthActivityParameter.date = it.date
            }
            refreshRangesAndToolbar(it.type, active.nArrTooHigh)
        }
        view!!.parameterGraphic.scrollToActive()
        // A click writes the item's value and date into the current parameter, which for table
        // parameters changes the object passed to setParameter.
        view!!.parameterGraphic.onItemClickListener = {
            if (getParameter().name == getString(R.string.heart_activity)) {
                healthActivityParameter.value = it.value
                healthActivityParameter.date = it.date
            } else {
                getParameter().value = it.value
                getParameter().date =  it.date
            }
            refreshRangesAndToolbar(it.type, it.nArrTooHigh)
        }

        view!!.parameterGraphicProgressBar.hide()
    }

    private fun refreshRangesAndToolbar(type: String?, nArrTooHigh: Boolean?) {

        if (isHrParameter()) {
            // Auto ranges are used only for an auto or symptom type and only when an auto_hr entry
            // exists; otherwise the manual ranges are used under the name manual_hr.
            val isAuto = isAutoOrSymptom(type) && secondParameter != null
            if (isAuto) {
                adapter.ranges = secondParameter?.ranges!!.asReversed()
                adapter.parameterName = "auto_hr"
            } else {
                adapter.ranges = getParameter().ranges!!.asReversed()
                adapter.parameterName = "manual_hr"
            }
            adapter.notifyDataSetChanged()
        }
        // Gets the plain type check; setupToolbar itself falls back to the main parameter when
        // secondParameter is null.
        setupToolbar(isAutoOrSymptom(type), nArrTooHigh)
    }

    private fun isHrParameter() = getParameter().name == "manual_hr" || getParameter().name == "auto_hr"

    private fun List<EcgSimple>.ecgSimpleToGraphicItem(): ArrayList<ParameterGraphic.Item> {
        val newItems = arrayListOf<ParameterGraphic.Item>()
        // Records without parameters are skipped, and for parameters other than heart rate and
        // heart activity, records with a high NArr are skipped too. Heart activity becomes 1 or 2;
        // other parameters take the first entry with the same identifier and a non-null value, and
        // first throws when none exists.
        forEach { record ->

            if (record.parameters == null || (!isHrParameter() && getParameter().name != getString(R.string.heart_activity) && record.nArrTooHigh == true)) return@forEach //не показываем записи с высоким нарр

            if (getParameter().name == getString(R.string.heart_activity) && record.hasDangerSigns == true) {
                newItems.add(ParameterGraphic.Item(1f, record.indicationsDate!!, record.type, record.nArrTooHigh))
            } else if (getParameter().name == getString(R.string.heart_activity)) {
                newItems.add(ParameterGraphic.Item(2f, record.indicationsDate!!, record.type, record.nArrTooHigh))
            } else {
                record?.parameters!!.first { it.identifier == getParameter().identifier && it.value != null }
                    .let { parameter -> newItems.add(ParameterGraphic.Item(parameter.value!!, record.indicationsDate!!, record.type, record.nArrTooHigh)) }
            }

        }
        return newItems
    }

    /**
     * New records are converted and appended to the graph's current items, then the graph is
     * redrawn; nothing is appended if the graph has no items list.
     */
    fun updateGraphic(items: List<EcgSimple>) {
        if (view!!.parameterGraphic != null) {
            val myRecords = items.ecgSimpleToGraphicItem()
            view!!.parameterGraphic.items?.apply { this.addAll(myRecords) }

            view!!.parameterGraphic.update()
            mainPresenter.changeSelectedPage()
        }
    }

    /**
     * For example, map(5, 0, 10, 0, 1) gives 0.5; equal start1 and stop1 give a float division by
     * zero.
     */
    fun map(value: Float, start1: Float, stop1: Float, start2: Float, stop2: Float): Float { // линейно переводит значение из одного диапазона в другой
        var value = value
        value -= start1
        value *= stop2 - start2
        value /= stop1 - start1
        value += start2
        return value
    }

    override fun onPause() {
        // Clears the translucent status-bar flag when the fragment is paused.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onPause()
    }
}
