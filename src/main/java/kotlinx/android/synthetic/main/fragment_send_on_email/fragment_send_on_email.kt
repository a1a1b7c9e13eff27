// Stands in for the kotlin-android-extensions accessors of layout fragment_send_on_email.
package kotlinx.android.synthetic.main.fragment_send_on_email

/**
 * Reads go through view!! and throw when the fragment has no view; the email and comment fields
 * are separate ids, each searched on every access.
 */
val android.support.v4.app.Fragment.userEmailEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.userEmailEditText)
val android.support.v4.app.Fragment.commentEditText: android.widget.EditText get() = view!!.findViewById(ru.garrera.ritmer.R.id.commentEditText)
val android.support.v4.app.Fragment.sendEmailButton: android.widget.Button get() = view!!.findViewById(ru.garrera.ritmer.R.id.sendEmailButton)
