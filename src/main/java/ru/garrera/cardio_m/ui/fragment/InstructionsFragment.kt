/*
 * Shows a swipeable tutorial of three HTML instruction pages from the app assets, with dot
 * indicators linked to the pager. The language is chosen once from the device's default locale,
 * and the pages are loaded 500 ms after the view is created. Links tapped in the first page are
 * intercepted. A link containing "setup_notifications" goes to a listener that comes from the main
 * activity's presenter. The fragment gets that listener once the activity is created and clears it
 * on detach.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_module_connection_tutorial_atlas.*
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.ritmer.R

class InstructionsFragment : BaseFragment() {
    override val fragmentId: Int = 1018

    override var parentId: Int = -2
    override var homeButton: Int = 1
    override var titleId: Int = R.string.instructions
    private var listener: InteractionListener? = null

    interface InteractionListener {
        fun onOpenNotificationSetupClick()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_module_connection_tutorial_atlas, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts on the first page. The pager keeps up to four pages on each side of the current
        // one instead of recreating them, so the loaded web views survive swiping.
        tutorialPager.setCurrentItem(0)
        tutorialPager.offscreenPageLimit = 4
        tabDots.setupWithViewPager(tutorialPager)
        // Any default language other than Russian falls back to English. For example, a "de"
        // locale loads 1_en.html.
        var language = "en"
        val locale = Locale.getDefault()
        if (locale.language == "ru")
            language = "ru"


        // Load the localized instruction pages after a short delay
        Handler().postDelayed({
            // The safe calls let the delayed task do nothing if the view has been destroyed within
            // the 500 ms.
            firstWebView?.loadUrl("file:///android_asset/instructions/1_$language.html")
            secondWebView?.loadUrl("file:///android_asset/instructions/2_$language.html")
            thirdWebView?.loadUrl("file:///android_asset/instructions/3_$language.html")
        },500)

        // Both overloads are overridden because older platforms call the String variant and newer
        // ones call the request variant. Returning true stops every link from navigating inside
        // the web view.
        firstWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                handleUrlClick(url ?: "")
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                handleUrlClick(request?.url.toString())
                return true
            }

            private fun handleUrlClick(url: String) {
                // This is a substring match, so any URL containing that text opens notification
                // setup. Other links are swallowed with no action.
                if (url.contains("setup_notifications")) {
                    listener?.onOpenNotificationSetupClick()
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws ClassCastException unless the host is MainActivity and its presenter implements
        // InteractionListener.
        listener = (activity as MainActivity).mainPresenter as InteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
