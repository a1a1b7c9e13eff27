/*
 * Shows the progress layout full screen without an action bar and disallows device background mode
 * while it is displayed; its parentId is 0.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.garrera.ritmer.R

class ModuleSetupProgressFragment : BaseFragment() {

    override val withActionBar = false

    override val allowDeviceBackgroundMode: Boolean = false

    override val fragmentId: Int = 1026

    override var parentId: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_progress, container, false)
    }

}
