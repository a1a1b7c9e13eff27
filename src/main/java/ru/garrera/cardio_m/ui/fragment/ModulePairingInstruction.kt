/*
 * Shows the pairing instruction screen; its cancel button calls onRepeatButtonClick, a callback
 * that the owning code assigns directly.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.fragment_call_pairing_tutorial.*

import ru.garrera.ritmer.R

class ModulePairingInstruction : BaseFragment() {

    override val fragmentId: Int = 1043

    override var parentId: Int = -2

    override var titleId: Int = R.string.turn_on_pairing

    override var homeButton: Int = 1

    override val allowDeviceBackgroundMode: Boolean = false

    /**
     * While this is null the button does nothing, so the owner must set it after creating the
     * fragment.
     */
    var onRepeatButtonClick: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_call_pairing_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cancelButton.setOnClickListener {
            onRepeatButtonClick?.invoke()
        }
    }

}
