/*
 * Finds the cancel button, and throws when the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_call_pairing_tutorial

import android.support.v4.app.Fragment
import ru.garrera.ritmer.R

val Fragment.cancelButton: android.widget.Button get() = view!!.findViewById(R.id.cancelButton)
