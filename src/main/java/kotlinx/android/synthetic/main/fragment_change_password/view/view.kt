// Stands in for the kotlin-android-extensions accessors of layout fragment_change_password.
package kotlinx.android.synthetic.main.fragment_change_password.view

/**
 * These run findViewById on the receiver view, so they work on any root inflated with these ids;
 * each read searches the subtree again.
 */
val android.view.View.oldPasswordEditText: android.widget.EditText get() = findViewById(ru.garrera.ritmer.R.id.oldPasswordEditText)
val android.view.View.newPasswordEditText: android.widget.EditText get() = findViewById(ru.garrera.ritmer.R.id.newPasswordEditText)
val android.view.View.repeatPasswordEditText: android.widget.EditText get() = findViewById(ru.garrera.ritmer.R.id.repeatPasswordEditText)
val android.view.View.savePassword: android.widget.Button get() = findViewById(ru.garrera.ritmer.R.id.savePassword)
/**
 * A separate id from savePassword, so the two buttons are looked up independently.
 */
val android.view.View.restorePasswordButton: android.widget.Button get() = findViewById(ru.garrera.ritmer.R.id.restorePasswordButton)
