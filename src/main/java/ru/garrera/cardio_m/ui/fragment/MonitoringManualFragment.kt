/*
 * Shows the manual monitoring screen and forwards taps on its single button to the host activity's
 * Bluetooth presenter. The listener is set in onActivityCreated and cleared in onDetach. A click
 * outside that window is dropped by the null-safe call.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.view.CenteredIconButton
import ru.garrera.ritmer.R

class MonitoringManualFragment : BaseFragment() {

    override val fragmentId = 1047

    override var parentId = -2
    override var titleId = R.string.mode_monitoring
    override var homeButton = 1

    private var listener: InteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_monitoring_manual, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<CenteredIconButton>(ru.garrera.cardio_m.R.id.button).setOnClickListener {
            listener?.onClick()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws ClassCastException if any activity other than MainActivity hosts this
        // fragment. bluetoothPresenter must implement InteractionListener for this assignment to
        // compile.
        listener = (activity as MainActivity).bluetoothPresenter
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Callback contract for the presenter; onClick carries no arguments.
     */
    interface InteractionListener {
        fun onClick()
    }
}
