/*
 * Finds the ParameterGraphic chart under the receiver view on each read.
 */
package kotlinx.android.synthetic.main.fragment_parameter_history.view

import android.view.View
import ru.garrera.ritmer.R

val View.parameterChart: ru.garrera.cardio_m.ui.view.ParameterGraphic get() = findViewById(R.id.parameterChart)
