/*
 * Reads the version label and the terms text from the fragment's view, and throws if that view is
 * absent.
 */
package kotlinx.android.synthetic.main.fragment_info

import android.support.v4.app.Fragment
import ru.garrera.ritmer.R

val Fragment.appVersionLabel: android.widget.TextView get() = view!!.findViewById(R.id.appVersionLabel)
val Fragment.tv_about_terms: android.widget.TextView get() = view!!.findViewById(R.id.tv_about_terms)
