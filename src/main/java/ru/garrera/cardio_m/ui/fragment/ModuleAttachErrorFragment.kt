/*
 * Shows the error screen for a failed module attachment. It has an instruction web view and a
 * repeat button whose action is the callback the owner assigns. The web view and button are
 * revealed, and the page loaded, 200 ms after the view is created.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_module_attach_error.*
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.util.show
import ru.garrera.ritmer.R

class ModuleAttachErrorFragment: BaseFragment() {

    override val fragmentId = 1020

    override var titleId = R.string.no_lead_connection

    override val allowDeviceBackgroundMode = false

    override var homeButton: Int = 1

    override var parentId: Int = -2

    /**
     * Assigned from outside. While it is null, pressing repeat does nothing.
     */
    var onRepeatButtonClick: (() -> Unit)? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_module_attach_error, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        repeatRecordButton.setOnClickListener {
            onRepeatButtonClick?.invoke()
        }

        //Показываем WebView и кнопку и загружаем инструкцию с задержкой 200 мс
        Handler().postDelayed({

            // Safe calls, because the delayed block may run after the view is gone, when the
            // synthetic lookups yield null.
            webView?.show()
            repeatRecordButton?.show()

            val deviceLocale = Locale.getDefault()
            val locale = if (deviceLocale.language == "ru") "ru" else "en"
            // The long-wearing page has a single version. Otherwise Russian picks the ru page and
            // any other language gets en, e.g. de gives module_attach_error_en.html.
            val uplUrl = if (SharedPreference.isLongWearingLeadErrorRequired) {
                "file:///android_asset/instructions/module_attach_error_long_wearing.html"
            } else {
                "file:///android_asset/instructions/module_attach_error_$locale.html"
            }
            webView?.loadUrl(uplUrl)
        }, 200)
    }

}
