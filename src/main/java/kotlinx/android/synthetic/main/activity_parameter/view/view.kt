/*
 * Typed shortcuts to the views of a parameter screen. Each one calls findViewById on the receiver
 * View every time it is read, searching the receiver and its descendants. Reading one on a view
 * whose subtree lacks the id finds no view, although the declared types are non-null.
 */
package kotlinx.android.synthetic.main.activity_parameter.view

import android.view.View
import ru.garrera.ritmer.R

val View.appBarLayout: android.support.design.widget.AppBarLayout get() = findViewById(R.id.appBarLayout)
val View.collapsingToolbar: android.support.design.widget.CollapsingToolbarLayout get() = findViewById(R.id.collapsingToolbar)
val View.backIcon: android.widget.ImageView get() = findViewById(R.id.backIcon)
val View.parameterIconImageView: android.widget.ImageView get() = findViewById(R.id.parameterIconImageView)
val View.parameterTitleTv: android.widget.TextView get() = findViewById(R.id.parameterTitleTv)
/**
 * The same id and type appear in item_parameter_range and view_parameter, so whichever of these
 * imports is in scope, the lookup is the same.
 */
val View.parameterValueTv: android.widget.TextView get() = findViewById(R.id.parameterValueTv)
val View.parameterDateTv: android.widget.TextView get() = findViewById(R.id.parameterDateTv)
val View.parameterDescTv: android.widget.TextView get() = findViewById(R.id.parameterDescTv)
val View.parameterGraphicProgressBar: android.widget.ProgressBar get() = findViewById(R.id.parameterGraphicProgressBar)
/**
 * Cast to the app's ParameterGraphic, the same class that parameterChart in
 * fragment_parameter_history uses under another id.
 */
val View.parameterGraphic: ru.garrera.cardio_m.ui.view.ParameterGraphic get() = findViewById(R.id.parameterGraphic)
val View.rangesHeader: android.widget.TextView get() = findViewById(R.id.rangesHeader)
val View.rangesRecycleView: android.support.v7.widget.RecyclerView get() = findViewById(R.id.rangesRecycleView)
val View.rangesDescContainer: android.widget.LinearLayout get() = findViewById(R.id.rangesDescContainer)
val View.rangeDescTv: android.widget.TextView get() = findViewById(R.id.rangeDescTv)
val View.fullDescTv: android.widget.TextView get() = findViewById(R.id.fullDescTv)
