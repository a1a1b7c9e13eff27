/*
 * Shows the long-wearing mode screen. There the user picks an auto-record interval from a spinner
 * and then starts or cancels the mode. When the view is built, the spinner is filled and then
 * preselected from the stored interval. Start writes the chosen interval back to SharedPreference
 * before it reports the spinner position. The listener is the main activity's mainPresenter. It is
 * bound in onActivityCreated and cleared in onDetach, so clicks while it is null do nothing.
 */
package ru.garrera.cardio_m.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_long_wearing_mode.*
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.util.ImageGetter
import ru.garrera.cardio_m.util.hide
import ru.garrera.ritmer.R

@SuppressLint("ValidFragment")
class LongWearingModeFragment(
    label: String = ""
): BaseFragment() {

    /**
     * Starts as the constructor label and is replaced by the string resource in onCreate.
     */
    override var title: String = label

    override val fragmentId: Int = 1019

    override val allowDeviceBackgroundMode = false

    override var homeButton: Int = 1

    override var parentId: Int = -2

    /**
     * Spinner position last reported by the selection callback. While it is still null, start
     * saves nothing and reports null.
     */
    private var intervalId: Int? = null

    private var listener: InteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.title_long_wearing_mode)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_long_wearing_mode, container, false)

    /**
     * Maps the stored interval in minutes to a spinner position. 60 selects 1, while 30, 1 or any
     * other value selects 0.
     */
    private fun setParams() {
        val interval: Long = SharedPreference.autoRecordInterval
        val id = when (interval){
            1L -> 0
            30L -> 0
            60L -> 1
            else -> 0
        }
        intervalSpinner.setSelection(id)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Once auto recording has started, the explanatory texts are hidden. Otherwise the fourth
        // text is rendered from HTML, with images resolved by ImageGetter.
        if(SharedPreference.hasAutoRecordStart) {
            text1Label.hide()
            text2Label.hide()
            text3Label.hide()
            tv4_autoRecMode.hide()
        } else {
            tv4_autoRecMode.text = Html.fromHtml(getString(R.string.long_wearing_4), ImageGetter(context!!), null)
        }

        intervalSpinner.setItems(R.array.intervalSpinnerAdapter) { id, _ ->
            intervalId = id
        }
        // Runs after setItems so the selection applies to a spinner that already has its items.
        setParams()

        startAutoRecord.setOnClickListener {
            // Position 1 of intervalSpinnerAdapter is 60 minutes, position 0 is 30.
            intervalId?.let { SharedPreference.autoRecordInterval = if (it == 1) 60L else 30L }
            // Reports the position rather than minutes, so the listener gets 0, 1 or null.
            listener?.onEnableLongWearingModeClick(intervalId)
        }

        cancelButton.setOnClickListener {
            listener?.onCancelLongWearingModeClick()
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listener = (activity as MainActivity).mainPresenter as InteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface InteractionListener {
        fun onEnableLongWearingModeClick(id: Int?)
        fun onCancelLongWearingModeClick()
    }

}
