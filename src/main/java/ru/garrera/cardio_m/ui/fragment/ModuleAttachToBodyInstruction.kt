/*
 * Shows instructions for attaching the module to the body in a web view, with a continue button
 * that reports to the listener. The listener is the main activity's bluetoothPresenter, cast in
 * onActivityCreated and cleared in onDetach. While it is null, continue is ignored. The web view
 * and button appear, and the locale page loads, 200 ms after view creation.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_module_attach_to_body_instruction.*
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.util.show
import ru.garrera.ritmer.R

class ModuleAttachToBodyInstruction: BaseFragment() {

    override val fragmentId = 1021

    override var titleId = R.string.connect_module_to_body

    override val allowDeviceBackgroundMode = false

    override var homeButton: Int = 3

    override var parentId: Int = 0

    private var listener: InteractionListener? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_module_attach_to_body_instruction, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        continueButton.setOnClickListener {
            listener?.onAttachModuleToBodyContinueClick()
        }

        //Показываем WebView и кнопку и загружаем инструкцию с задержкой 200 мс
        Handler().postDelayed({

            // Safe calls guard against the view being destroyed before this delayed block runs.
            webView?.show()
            continueButton?.show()

            val deviceLocale = Locale.getDefault()
            // Only a Russian language selects ru; every other language gets the en page.
            val locale = if (deviceLocale.language == "ru") "ru" else "en"
            webView?.loadUrl("file:///android_asset/instructions/module_attach_info_$locale.html")
        }, 200)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The casts throw if the host is not MainActivity or its bluetoothPresenter does not
        // implement this interface.
        listener = (activity as MainActivity).bluetoothPresenter as InteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Implemented by the presenter cast above, which receives the continue click.
     */
    interface InteractionListener {
        fun onAttachModuleToBodyContinueClick()
    }

}
