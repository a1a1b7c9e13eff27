/*
 * Shows the module connection tutorial as a pager plus a web view of localized HTML instructions,
 * and forwards the continue click and page changes to the activity's bluetoothPresenter, which
 * must implement InteractionListener. onViewCreated removes pages whose conditions are already met
 * and jumps to openHealthAtlas when a device address is saved. onActivityCreated runs after it,
 * attaches the listener and continues at once if no pages remain.
 */
package ru.garrera.cardio_m.ui.fragment

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.util.Locale

import kotlinx.android.synthetic.main.fragment_module_connection_tutorial.*

import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.util.isGpsEnable
import ru.garrera.cardio_m.util.show
import ru.garrera.ritmer.R

class ModuleConnectionTutorialFragment : BaseFragment() {

    private var listener: ModuleConnectionTutorialFragment.InteractionListener? = null

    override val fragmentId: Int = 1023

    override var parentId: Int = -2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_module_connection_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tutorialPager.currentItem = 0

        val fragmentActivity: MainActivity = activity as MainActivity
        // Remove the higher index first so the lower one still points at its page: from pages [0,
        // 1, 2], removing 2 then 1 leaves [0], while removing 1 first would move the old page 2
        // into slot 1. removeAt(2) needs at least three entries.
        if (BluetoothAdapter.getDefaultAdapter()?.isEnabled == true && fragmentActivity.isGpsEnable())
            tutorialPager.viewList.removeAt(2)

        if (fragmentActivity.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                fragmentActivity.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
            tutorialPager.viewList.removeAt(1)

        tutorialPager.beginFakeDrag()
        // Refreshes the adapter so the pager shows only the remaining pages.
        tutorialPager.adapter?.notifyDataSetChanged()

        continueButton.setOnClickListener {
            listener?.onTutorialContinueClick()
        }
        tutorialPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                listener?.onPagerSwipe(position)
            }

        })

        // Loading is deferred by 200 ms, and the safe calls on webView skip the work if the view
        // is gone by then.
        Handler().postDelayed({
            webView?.show()
            // Any locale other than Russian falls back to English, so a device set to "de" loads
            // connection_tutorial_en.html.
            val lang = Locale.getDefault().language.let { if (it == "ru") "ru" else "en" }
            webView?.loadUrl("file:///android_asset/instructions/connection_tutorial_$lang.html")
        }, 200)

        // Instant skip tutorial if module had been paired already
        if (SharedPreference.deviceAddress != null) {
            fragmentActivity.openHealthAtlas()
        }
    }

    interface InteractionListener {
        fun onTutorialContinueClick()
        fun onPagerSwipe(currentPager: Int)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws ClassCastException if the presenter does not implement this fragment's
        // InteractionListener.
        listener = (activity as MainActivity).bluetoothPresenter as InteractionListener

        // With every tutorial page removed there is nothing to show, so the flow continues as if
        // the button had been pressed.
        if (tutorialPager.viewList.size == 0) listener?.onTutorialContinueClick()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

}
