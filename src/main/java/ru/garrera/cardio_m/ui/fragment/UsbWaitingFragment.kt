/*
 * Inflates a static waiting layout and does nothing else, with the same title as
 * UsbRecordsFragment.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.garrera.ritmer.R

/** Shown until a module is attached over USB; the presenter then opens [UsbRecordsFragment]. */
class UsbWaitingFragment : BaseFragment() {
    override val fragmentId: Int = 1049
    override var parentId: Int = -2
    override var homeButton: Int = 1
    override var titleId: Int = R.string.usb_records_title

    /**
     * Declares no callbacks, and this fragment wires no controls to a presenter.
     */
    interface InteractionListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_usb_waiting, container, false)
}
