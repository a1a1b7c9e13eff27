// Stands in for the kotlin-android-extensions accessors of layout fragment_login.
package kotlinx.android.synthetic.main.fragment_login

/**
 * Cast to CountryCodePicker from the com.hbb20 library; the register and restore-password
 * accessors use the same id and type.
 */
val android.support.v4.app.Fragment.countryCodeLayout: com.hbb20.CountryCodePicker get() = view!!.findViewById(ru.garrera.ritmer.R.id.countryCodeLayout)
val android.support.v4.app.Fragment.phoneTextInput: android.support.design.widget.TextInputLayout get() = view!!.findViewById(ru.garrera.ritmer.R.id.phoneTextInput)
val android.support.v4.app.Fragment.phoneEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.phoneEditText)
val android.support.v4.app.Fragment.passwordEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.passwordEditText)
val android.support.v4.app.Fragment.captchaForLogin: android.widget.ImageView get() = view!!.findViewById(ru.garrera.ritmer.R.id.captchaForLogin)
val android.support.v4.app.Fragment.enterCaptchaTextInputLogin: android.support.design.widget.TextInputLayout get() = view!!.findViewById(ru.garrera.ritmer.R.id.enterCaptchaTextInputLogin)
val android.support.v4.app.Fragment.enterCaptchaEditTextLogin: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.enterCaptchaEditTextLogin)
/**
 * Each accessor reads view!!, which throws once the fragment's view is gone, so callbacks that
 * arrive after onDestroyView must not use them.
 */
val android.support.v4.app.Fragment.sendButton: android.widget.Button get() = view!!.findViewById(ru.garrera.ritmer.R.id.sendButton)
val android.support.v4.app.Fragment.resetPasswordButton: android.widget.Button get() = view!!.findViewById(ru.garrera.ritmer.R.id.resetPasswordButton)
/**
 * registerButton and sendButton share their ids with accessors in other packages; the ids are the
 * same, so only the receiver type differs.
 */
val android.support.v4.app.Fragment.registerButton: android.widget.Button get() = view!!.findViewById(ru.garrera.ritmer.R.id.registerButton)
