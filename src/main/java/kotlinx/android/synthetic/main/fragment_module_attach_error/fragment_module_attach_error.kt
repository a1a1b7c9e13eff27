/*
 * Finds the web view and the repeat button; webView returns null when there is no fragment view,
 * the button throws.
 */
package kotlinx.android.synthetic.main.fragment_module_attach_error

import android.support.v4.app.Fragment
import ru.garrera.ritmer.R

val Fragment.webView: android.webkit.WebView? get() = view?.findViewById(R.id.webView)
val Fragment.repeatRecordButton: android.widget.Button get() = view!!.findViewById(R.id.repeatRecordButton)
