/*
 * Finds the row's single value label under the receiver view.
 */
package kotlinx.android.synthetic.main.item_usb_records.view

import android.view.View
import ru.garrera.ritmer.R

val View.rangeValueLabel: android.widget.TextView get() = findViewById(R.id.rangeValueLabel)
