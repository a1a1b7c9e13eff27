/*
 * Describes one parameter's zones: its name, one row per range with a bounds label, and an HTML
 * description. parameter must be assigned before the view is created, while translations are read
 * from SharedPreference when the instance is constructed. onViewCreated inflates an
 * item_parameter_range row for each range into rangesContainer. It then picks the description text
 * through a chain of fallbacks.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_parameter.view.*
import kotlinx.android.synthetic.main.item_parameter_range.view.*
import ru.garrera.cardio_m.model.FullInterpret
import ru.garrera.cardio_m.model.min
import ru.garrera.cardio_m.model.max
import ru.garrera.cardio_m.model.myRange
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.ritmer.R

class ParameterFragment : BaseFragment() {

    override var parentId: Int = 1030
    override val fragmentId: Int = 1029

    override var titleId: Int = R.string.zone_description
    override var homeButton = 1

    var parameter: FullInterpret? = null
    /**
     * Read once at construction, so this instance does not see translations stored later.
     */
    private var translation: FullInterpret.Ranges.Translations? = SharedPreference.translations

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_parameter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().parameterTitleTv.text = parameter?.name
        parameter?.ranges?.forEach { range ->
            val rangeView = View.inflate(context, R.layout.item_parameter_range, null).apply {
                // range.name and parameter.name are non-null asserted; either being null throws
                // NullPointerException.
                parameterNameTv.text = translation?.getRangeTitle(range.name!!, parameter!!.name!!)
                // An open-ended range shows only one bound. With min null and max 60.0 the label
                // is "< 60"; with max null and min 100 it is "> 100"; with both it is "60 - 100".
                // Each bound goes through Float to Int, which truncates, so 59.9 shows as 59.
                parameterValueTv.text = if (range.min == null) {
                    "< ${range.max?.toFloat()?.toInt()}"
                } else if (range.max == null) {
                    "> ${range.min?.toFloat()?.toInt()}"
                } else {
                    "${range.min?.toFloat()?.toInt()} - ${range.max?.toFloat()?.toInt()}"
                }
            }
            requireView().rangesContainer.addView(rangeView)
        }
        val myRange = parameter?.myRange
        // Fallback order is the parameter's description, then its title, then myRange's
        // description, then myRange's title. Each step runs only when the previous one gave null.
        // The myRange?.name!! assertions throw only if those later steps are reached with a null
        // myRange or name.
        var description: String? = translation?.getDescription(parameter?.name!!)
        if (description == null) description = translation?.getTitle(parameter?.name!!)
        if (description == null) description = translation?.getRangeDescription(myRange?.name!!, parameter?.name!!)
        if (description == null) description = translation?.getRangeTitle(myRange?.name!!, parameter?.name!!)
        // The description is parsed as HTML, with no image getter or tag handler.
        requireView().rangeDescriptionTv.text = Html.fromHtml(description, null, null)
    }
}
