// Stands in for the kotlin-android-extensions accessors of layout fragment_welcome.
package kotlinx.android.synthetic.main.fragment_welcome

/**
 * Each read uses view!!, so these throw when the fragment has no view; registerButton shares its
 * id with the login fragment's accessor.
 */
val android.support.v4.app.Fragment.loginButton: android.widget.Button get() = view!!.findViewById(ru.garrera.ritmer.R.id.loginButton)
val android.support.v4.app.Fragment.registerButton: android.widget.Button get() = view!!.findViewById(ru.garrera.ritmer.R.id.registerButton)
val android.support.v4.app.Fragment.shopButton: android.widget.Button get() = view!!.findViewById(ru.garrera.ritmer.R.id.shopButton)
