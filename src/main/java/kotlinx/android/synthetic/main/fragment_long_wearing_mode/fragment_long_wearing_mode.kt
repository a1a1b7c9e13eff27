/*
 * Typed accessors for a fragment's three text labels, its auto-record label, the interval spinner
 * and the start and cancel buttons. Each calls findViewById on the fragment's view per read and
 * throws through view!! when the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_long_wearing_mode

import android.support.v4.app.Fragment
import ru.garrera.ritmer.R

val Fragment.text1Label: android.widget.TextView get() = view!!.findViewById(R.id.text1Label)
val Fragment.text2Label: android.widget.TextView get() = view!!.findViewById(R.id.text2Label)
val Fragment.text3Label: android.widget.TextView get() = view!!.findViewById(R.id.text3Label)
val Fragment.tv4_autoRecMode: android.widget.TextView get() = view!!.findViewById(R.id.tv4_autoRecMode)
/**
 * Cast to the app's SpinnerItemView class.
 */
val Fragment.intervalSpinner: ru.garrera.cardio_m.ui.view.SpinnerItemView get() = view!!.findViewById(R.id.intervalSpinner)
val Fragment.startAutoRecord: android.widget.Button get() = view!!.findViewById(R.id.startAutoRecord)
val Fragment.cancelButton: android.widget.Button get() = view!!.findViewById(R.id.cancelButton)
