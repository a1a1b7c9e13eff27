/*
 * webView returns null when the fragment has no view, while continueButton throws through view!!
 * in that case.
 */
package kotlinx.android.synthetic.main.fragment_module_attach_to_body_instruction

import android.support.v4.app.Fragment
import ru.garrera.ritmer.R

val Fragment.webView: android.webkit.WebView? get() = view?.findViewById(R.id.webView)
val Fragment.continueButton: android.widget.Button get() = view!!.findViewById(R.id.continueButton)
