/*
 * Shows the module-not-found screen, with a retry button and a skip button forwarded to the
 * activity's bluetoothPresenter as InteractionListener, and after a 200 ms delay a localized HTML
 * help page in the web view. The listener is set in onActivityCreated and cleared in onDetach, so
 * clicks outside that window do nothing.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.util.Locale

import kotlinx.android.synthetic.main.fragment_module_not_found.*

import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.util.show
import ru.garrera.ritmer.R

class ModuleNotFoundFragment: BaseFragment() {

    override val fragmentId: Int = 1024

    override var parentId: Int = -2

    override var titleId: Int = R.string.module_not_found

    override var homeButton: Int = 3

    private var listener: ModuleNotFoundFragment.InteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_module_not_found, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        repeatButton.setOnClickListener {
            listener?.onRepeatModuleSearchButtonClick()
        }
        skipButton.setOnClickListener {
            listener?.onSkip()
        }
        // Russian locales get the _ru page and all others get _en, and the safe calls skip the
        // load if the view is gone.
        Handler().postDelayed({
            webView?.show()
            val lang = Locale.getDefault().language.let { if (it == "ru") "ru" else "en" }
            webView?.loadUrl("file:///android_asset/instructions/module_not_found_$lang.html")
        }, 200)
    }

    interface InteractionListener {
        fun onRepeatModuleSearchButtonClick()
        fun onSkip()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws ClassCastException when the presenter lacks this interface.
        listener = (activity as MainActivity).bluetoothPresenter as InteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

}
