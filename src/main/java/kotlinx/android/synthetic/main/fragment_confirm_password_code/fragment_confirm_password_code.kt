// Stands in for the kotlin-android-extensions accessors of layout fragment_confirm_password_code.
package kotlinx.android.synthetic.main.fragment_confirm_password_code

/**
 * Each accessor here dereferences the fragment's view with !!, so reading one before onCreateView
 * has returned or after onDestroyView throws instead of returning null.
 */
val android.support.v4.app.Fragment.codedEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.codedEditText)
/**
 * A Fragment-based accessor; the change-password package has a View-based newPasswordEditText with
 * the same id.
 */
val android.support.v4.app.Fragment.newPasswordEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.newPasswordEditText)
val android.support.v4.app.Fragment.captchaForConfirmCode: android.widget.ImageView get() = view!!.findViewById(ru.garrera.ritmer.R.id.captchaForConfirmCode)
val android.support.v4.app.Fragment.enterCaptchaTextInput: android.support.design.widget.TextInputLayout get() = view!!.findViewById(ru.garrera.ritmer.R.id.enterCaptchaTextInput)
val android.support.v4.app.Fragment.enterCaptchaEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.enterCaptchaEditText)
val android.support.v4.app.Fragment.confirmPassCodeButton: android.widget.Button get() = view!!.findViewById(ru.garrera.ritmer.R.id.confirmPassCodeButton)
val android.support.v4.app.Fragment.resendPassCodeButton: android.widget.Button get() = view!!.findViewById(ru.garrera.ritmer.R.id.resendPassCodeButton)
/**
 * Shares its id with the login and register accessors, so it resolves within whichever layout this
 * fragment inflated.
 */
val android.support.v4.app.Fragment.passwordEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.passwordEditText)
