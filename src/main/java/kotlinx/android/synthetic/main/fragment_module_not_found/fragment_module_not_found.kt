/*
 * Finds a web view and the repeat and skip buttons; webView returns null when there is no fragment
 * view, and the buttons throw.
 */
package kotlinx.android.synthetic.main.fragment_module_not_found

import android.support.v4.app.Fragment
import ru.garrera.ritmer.R

val Fragment.webView: android.webkit.WebView? get() = view?.findViewById(R.id.webView)
val Fragment.repeatButton: android.widget.Button get() = view!!.findViewById(R.id.repeatButton)
val Fragment.skipButton: android.widget.Button get() = view!!.findViewById(R.id.skipButton)
