/*
 * Finds the icon, the name and value labels and the plain normIndicatorArrow view under the
 * receiver view; the icon and value ids match those in activity_parameter.
 */
package kotlinx.android.synthetic.main.view_parameter.view

import android.view.View
import ru.garrera.ritmer.R

val View.parameterIconImageView: android.widget.ImageView get() = findViewById(R.id.parameterIconImageView)
val View.parameterNameTv: android.widget.TextView get() = findViewById(R.id.parameterNameTv)
val View.parameterValueTv: android.widget.TextView get() = findViewById(R.id.parameterValueTv)
val View.normIndicatorArrow: android.view.View get() = findViewById(R.id.normIndicatorArrow)
