// Stands in for the kotlin-android-extensions accessors of layout fragment_register.
package kotlinx.android.synthetic.main.fragment_register

/**
 * Each accessor dereferences the fragment view with !!, so none may be read before the view exists
 * or after it is destroyed.
 */
val android.support.v4.app.Fragment.nameTextInput: android.support.design.widget.TextInputLayout get() = view!!.findViewById(ru.garrera.ritmer.R.id.nameTextInput)
val android.support.v4.app.Fragment.nameEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.nameEditText)
/**
 * Cast to the com.hbb20 CountryCodePicker, matching the login and restore-password accessors that
 * use the same id.
 */
val android.support.v4.app.Fragment.countryCodeLayout: com.hbb20.CountryCodePicker get() = view!!.findViewById(ru.garrera.ritmer.R.id.countryCodeLayout)
val android.support.v4.app.Fragment.phoneTextInput: android.support.design.widget.TextInputLayout get() = view!!.findViewById(ru.garrera.ritmer.R.id.phoneTextInput)
val android.support.v4.app.Fragment.phoneEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.phoneEditText)
/**
 * Login has no counterpart to this input layout; its password field is reached only through the
 * edit text.
 */
val android.support.v4.app.Fragment.passwordTextInput: android.support.design.widget.TextInputLayout get() = view!!.findViewById(ru.garrera.ritmer.R.id.passwordTextInput)
val android.support.v4.app.Fragment.passwordEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.passwordEditText)
/**
 * Cast to the app's SwitchButton class, which MoxyReflector maps to its own presenter binder.
 */
val android.support.v4.app.Fragment.switchButton: ru.garrera.cardio_m.ui.view.SwitchButton get() = view!!.findViewById(ru.garrera.ritmer.R.id.switchButton)
val android.support.v4.app.Fragment.tvRegistrationInfo: android.widget.TextView get() = view!!.findViewById(ru.garrera.ritmer.R.id.tvRegistrationInfo)
val android.support.v4.app.Fragment.cb_terms: android.widget.CheckBox get() = view!!.findViewById(ru.garrera.ritmer.R.id.cb_terms)
val android.support.v4.app.Fragment.tv_terms: android.widget.TextView get() = view!!.findViewById(ru.garrera.ritmer.R.id.tv_terms)
/**
 * Typed Button like the additional-info accessor, while the activity_enable_notification and
 * connection-tutorial accessors of this name cast to CenteredIconButton.
 */
val android.support.v4.app.Fragment.continueButton: android.widget.Button get() = view!!.findViewById(ru.garrera.ritmer.R.id.continueButton)
