/*
 * Finds a row's parameter name and value labels under the receiver view on each read.
 */
package kotlinx.android.synthetic.main.item_parameter_range.view

import android.view.View
import ru.garrera.ritmer.R

val View.parameterNameTv: android.widget.TextView get() = findViewById(R.id.parameterNameTv)
val View.parameterValueTv: android.widget.TextView get() = findViewById(R.id.parameterValueTv)
