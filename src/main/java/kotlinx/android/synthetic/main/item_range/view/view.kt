/*
 * Finds a range row's container, the plain colorView, the name and value labels, the
 * openFullDescButton image and the full description under the receiver view, searching on each
 * read.
 */
package kotlinx.android.synthetic.main.item_range.view

import android.view.View
import ru.garrera.ritmer.R

val View.rangeContainer: android.widget.LinearLayout get() = findViewById(R.id.rangeContainer)
val View.colorView: android.view.View get() = findViewById(R.id.colorView)
val View.rangeNameTv: android.widget.TextView get() = findViewById(R.id.rangeNameTv)
val View.rangeValueTv: android.widget.TextView get() = findViewById(R.id.rangeValueTv)
val View.openFullDescButton: android.widget.ImageView get() = findViewById(R.id.openFullDescButton)
val View.fullDescTv: android.widget.TextView get() = findViewById(R.id.fullDescTv)
