/*
 * Finds the tab dots, a ScreenPager and three web views in the fragment's view. firstWebView is
 * non-null and throws when there is no view, while secondWebView and thirdWebView use safe calls
 * and return null.
 */
package kotlinx.android.synthetic.main.fragment_module_connection_tutorial_atlas

import android.support.v4.app.Fragment
import ru.garrera.ritmer.R

val Fragment.tabDots: android.support.design.widget.TabLayout get() = view!!.findViewById(R.id.tabDots)
val Fragment.tutorialPager: ru.garrera.cardio_m.ui.view.ScreenPager get() = view!!.findViewById(R.id.tutorialPager)
val Fragment.firstWebView: android.webkit.WebView get() = view!!.findViewById(R.id.firstWebView)
val Fragment.secondWebView: android.webkit.WebView? get() = view?.findViewById(R.id.secondWebView)
val Fragment.thirdWebView: android.webkit.WebView? get() = view?.findViewById(R.id.thirdWebView)
