/*
 * Finds the title label and the Spinner under the receiver view on each access.
 */
package kotlinx.android.synthetic.main.view_spinner_item.view

import android.view.View
import ru.garrera.ritmer.R

val View.spinnertitle: android.widget.TextView get() = findViewById(R.id.spinnertitle)
val View.spinner: android.widget.Spinner get() = findViewById(R.id.spinner)
