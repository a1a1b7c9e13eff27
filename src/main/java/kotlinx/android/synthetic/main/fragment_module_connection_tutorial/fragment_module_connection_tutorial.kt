/*
 * Finds a ScreenPager, a nullable web view and a CenteredIconButton in the fragment's view; only
 * webView returns null when that view is absent.
 */
package kotlinx.android.synthetic.main.fragment_module_connection_tutorial

import android.support.v4.app.Fragment
import ru.garrera.ritmer.R

val Fragment.tutorialPager: ru.garrera.cardio_m.ui.view.ScreenPager get() = view!!.findViewById(R.id.tutorialPager)
val Fragment.webView: android.webkit.WebView? get() = view?.findViewById(R.id.webView)
val Fragment.continueButton: ru.garrera.cardio_m.ui.view.CenteredIconButton get() = view!!.findViewById(R.id.continueButton)
