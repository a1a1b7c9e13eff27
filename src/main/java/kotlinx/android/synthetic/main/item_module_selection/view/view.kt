/*
 * Finds the name and address labels of one module row under the receiver view.
 */
package kotlinx.android.synthetic.main.item_module_selection.view

import android.view.View
import ru.garrera.ritmer.R

val View.dNameTextView: android.widget.TextView get() = findViewById(R.id.dNameTextView)
val View.dAddressTextView: android.widget.TextView get() = findViewById(R.id.dAddressTextView)
