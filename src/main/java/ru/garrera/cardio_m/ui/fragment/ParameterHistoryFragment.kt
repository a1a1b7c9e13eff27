/*
 * Charts how one interpreted parameter changed across a user's ECG records. Callers set
 * userRecords and parameter before the view is created. onViewCreated turns each record into a
 * chart item and gives the list to the ParameterGraphic view. It then marks the item dated like
 * the parameter as active and scrolls to it. Between onActivityCreated and onDetach the fragment
 * holds the hosting MainActivity's presenter as its listener.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_parameter_history.view.*
import ru.garrera.cardio_m.model.EcgSimple
import ru.garrera.cardio_m.model.FullInterpret
import ru.garrera.cardio_m.model.identifier
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.view.ParameterGraphic
import ru.garrera.ritmer.R

class ParameterHistoryFragment : BaseFragment() {

    override val oneInstance = true

    override var parentId: Int = -2

    override val fragmentId: Int
        get() = 1030

    private var listener: InteractionListener? = null

    override var homeButton: Int = 1

    var userRecords: List<EcgSimple>? = null
    var parameter: FullInterpret? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_parameter_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val items = mutableListOf<ParameterGraphic.Item>()
        // When userRecords is null the chart gets no items. Otherwise each record yields exactly
        // one item, in record order. A record with no parameter matching the identifier gets 0f
        // instead of being skipped, so records holding [5, none, 7] chart as 5, 0, 7.
        userRecords?.forEach {
            items.add(
                ParameterGraphic.Item(
                    value = it.parameters!!.find { param -> parameter?.identifier == param.identifier }?.value ?: 0f,
                    date = it.indicationsDate!!
                )
            )
        }
        requireView().parameterChart.items = ArrayList(items)
        requireView().parameterChart.parameter = parameter
        // find returns the first item whose date equals the parameter's date, or null when none
        // does.
        requireView().parameterChart.active = items.find { it.date == parameter?.date }
        requireView().parameterChart.scrollToActive()

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listener = (activity as MainActivity).mainPresenter as InteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface InteractionListener
}
