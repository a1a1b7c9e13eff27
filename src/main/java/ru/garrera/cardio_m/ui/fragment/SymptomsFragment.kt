/*
 * Shows a bundled HTML page about symptoms in a WebView, in Russian when the device's default
 * locale language is "ru" and in English otherwise.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import java.util.Locale

import ru.garrera.cardio_m.util.show
import ru.garrera.ritmer.R

class SymptomsFragment : BaseFragment() {
    override var parentId = -2
    override val fragmentId: Int = 1037
    override var homeButton: Int = 1
    override var titleId: Int = R.string.information

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_symptoms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The page loads 200 ms after the view is created; the delayed block does nothing
        // if the view is gone by then.
        Handler().postDelayed({
            // getView() is null if the view was destroyed during the delay, and the block then
            // returns without loading anything.
            val currentView = getView() ?: return@postDelayed
            currentView.findViewById<WebView>(R.id.webView)?.show()
            var language = "en"
            val locale = Locale.getDefault()
            // Only the language part is compared, so "ru_RU" and "ru_KZ" both give "ru", and any
            // other language, such as "de", falls back to "en".
            if (locale.language == "ru")
                language = "ru"
            currentView.findViewById<WebView>(R.id.webView)?.loadUrl("file:///android_asset/instructions/symptoms_${language}.html")
        }, 200L)
    }

}
