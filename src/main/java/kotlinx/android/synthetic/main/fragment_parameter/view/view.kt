/*
 * Finds the title, the ranges container and a range description under the receiver view on every
 * access.
 */
package kotlinx.android.synthetic.main.fragment_parameter.view

import android.view.View
import ru.garrera.ritmer.R

val View.parameterTitleTv: android.widget.TextView get() = findViewById(R.id.parameterTitleTv)
val View.rangesContainer: android.widget.LinearLayout get() = findViewById(R.id.rangesContainer)
val View.rangeDescriptionTv: android.widget.TextView get() = findViewById(R.id.rangeDescriptionTv)
