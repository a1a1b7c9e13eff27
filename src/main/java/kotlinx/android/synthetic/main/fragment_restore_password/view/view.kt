// Stands in for the kotlin-android-extensions accessors of layout fragment_restore_password.
package kotlinx.android.synthetic.main.fragment_restore_password.view

/**
 * These search the receiver view's subtree, so they work on any root view inflated with these ids,
 * with no fragment involved.
 */
val android.view.View.phoneTextLayout: android.widget.LinearLayout get() = findViewById(ru.garrera.ritmer.R.id.phoneTextLayout)
/**
 * Same id and type as the login and register countryCodeLayout accessors, which take a Fragment
 * instead.
 */
val android.view.View.countryCodeLayout: com.hbb20.CountryCodePicker get() = findViewById(ru.garrera.ritmer.R.id.countryCodeLayout)
val android.view.View.phoneTextInput: android.support.design.widget.TextInputLayout get() = findViewById(ru.garrera.ritmer.R.id.phoneTextInput)
val android.view.View.phoneEditText: android.widget.EditText get() = findViewById(ru.garrera.ritmer.R.id.phoneEditText)
val android.view.View.captchaForSendCode: android.widget.ImageView get() = findViewById(ru.garrera.ritmer.R.id.captchaForSendCode)
/**
 * The captcha ids here end in Restore, so they do not clash with the login captcha ids.
 */
val android.view.View.enterCaptchaTextInputRestore: android.support.design.widget.TextInputLayout get() = findViewById(ru.garrera.ritmer.R.id.enterCaptchaTextInputRestore)
val android.view.View.enterCaptchaEditTextRestore: android.widget.EditText get() = findViewById(ru.garrera.ritmer.R.id.enterCaptchaEditTextRestore)
val android.view.View.sendButton: android.widget.Button get() = findViewById(ru.garrera.ritmer.R.id.sendButton)
