/*
 * Shows the bundled terms page in a WebView, choosing the Russian file when the device's default
 * locale language is "ru" and the English one otherwise.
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

class TermsFragment : BaseFragment() {
    override var parentId: Int = 1005
    override val fragmentId: Int = 1008
    override var homeButton: Int = 1
    override var titleId: Int = R.string.title_terms

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_terms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The page loads 200 ms after the view is created; the delayed block does nothing
        // if the view is gone by then.
        Handler().postDelayed({
            // Checks the view before requireView is called, because requireView throws once the
            // view has been destroyed.
            if (this@TermsFragment.view == null) return@postDelayed
            requireView().findViewById<WebView>(R.id.webView)?.show()
            var language = "en"
            val locale = Locale.getDefault()
            // Only the language code counts, so any Russian-language locale picks "ru", and every
            // other language uses "en".
            if (locale.language == "ru")
                language = "ru"
            requireView().findViewById<WebView>(R.id.webView)?.loadUrl("file:///android_asset/terms_${language}.html")
        }, 200L)
    }

}
