// Stands in for the kotlin-android-extensions accessors of layout fragment_additional_info.
package kotlinx.android.synthetic.main.fragment_additional_info

/**
 * Uses view!!, which throws when the fragment has no view, before onCreateView returns or after
 * onDestroyView; the nullable type only covers a missing id.
 */
val android.support.v4.app.Fragment.enterAddInfoLabel: android.widget.TextView? get() = view!!.findViewById(ru.garrera.ritmer.R.id.enterAddInfoLabel)
val android.support.v4.app.Fragment.weightTextInput: android.support.design.widget.TextInputLayout get() = view!!.findViewById(ru.garrera.ritmer.R.id.weightTextInput)
val android.support.v4.app.Fragment.weightEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.weightEditText)
val android.support.v4.app.Fragment.heightTextInput: android.support.design.widget.TextInputLayout get() = view!!.findViewById(ru.garrera.ritmer.R.id.heightTextInput)
val android.support.v4.app.Fragment.heightEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.heightEditText)
val android.support.v4.app.Fragment.ageTextInput: android.support.design.widget.TextInputLayout get() = view!!.findViewById(ru.garrera.ritmer.R.id.ageTextInput)
val android.support.v4.app.Fragment.ageEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.ageEditText)
/**
 * Cast to the app's SwitchButton, so the view under this id must be of that class.
 */
val android.support.v4.app.Fragment.sexSwitchButton: ru.garrera.cardio_m.ui.view.SwitchButton get() = view!!.findViewById(ru.garrera.ritmer.R.id.sexSwitchButton)
/**
 * Typed as Button here, unlike the CenteredIconButton accessors with the same name and id in other
 * packages.
 */
val android.support.v4.app.Fragment.continueButton: android.widget.Button get() = view!!.findViewById(ru.garrera.ritmer.R.id.continueButton)
