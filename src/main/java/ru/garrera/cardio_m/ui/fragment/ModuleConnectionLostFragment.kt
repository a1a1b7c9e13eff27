/*
 * Shows a connection-lost screen with an instruction page and two actions. Repeat runs the
 * assignable onRepeatButtonClick callback, and choosing another module is forwarded to the
 * listener. The listener is the main activity's bluetoothPresenter, bound in onActivityCreated and
 * cleared in onDetach. Outside code can read it, but only this class sets it. The web view and
 * both buttons appear, and the page loads, 200 ms after view creation.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_module_connection_lost_error.*
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.util.show
import ru.garrera.ritmer.R

class ModuleConnectionLostFragment : BaseFragment() {

    override val fragmentId = 1022

    override var titleId = R.string.module_connection_lost_fragment_title

    override val allowDeviceBackgroundMode = false

    override var homeButton: Int = 1

    override var parentId: Int = 1012

    var listener: InteractionListener? = null
        private set

    /**
     * Assigned by the owner. If it is null, repeat does nothing.
     */
    var onRepeatButtonClick: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_module_connection_lost_error, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        repeatRecordButton.setOnClickListener {
            onRepeatButtonClick?.invoke()
        }

        selectOtherModule.setOnClickListener {
            listener?.onSelectOtherModuleClick()
        }

        //Показываем WebView и кнопки и загружаем инструкцию с задержкой 200 мс
        Handler().postDelayed({

            // Safe calls skip these steps if the view was destroyed during the 200 ms delay.
            webView?.show()
            repeatRecordButton?.show()
            selectOtherModule?.show()

            val deviceLocale = Locale.getDefault()
            // Russian loads module_not_found_ru.html; any other language, e.g. fr, loads
            // module_not_found_en.html.
            val locale = if (deviceLocale.language == "ru") "ru" else "en"
            webView?.loadUrl("file:///android_asset/instructions/module_not_found_$locale.html")
        }, 200)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the host is not MainActivity or its bluetoothPresenter does not implement
        // InteractionListener.
        listener = (activity as MainActivity).bluetoothPresenter as InteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface InteractionListener {
        fun onSelectOtherModuleClick()
    }
}
