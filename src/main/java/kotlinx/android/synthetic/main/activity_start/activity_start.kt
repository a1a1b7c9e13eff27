// Stands in for the kotlin-android-extensions accessors of layout activity_start.
package kotlinx.android.synthetic.main.activity_start

/**
 * Each read searches the activity's content view anew, so the layout with these ids must be set
 * before any of them is read.
 */
val android.app.Activity.startActivityLayout: android.widget.FrameLayout get() = findViewById(ru.garrera.ritmer.R.id.startActivityLayout)
val android.app.Activity.startProgresBar: android.widget.ProgressBar get() = findViewById(ru.garrera.ritmer.R.id.startProgresBar)
val android.app.Activity.startTitle: android.widget.TextView get() = findViewById(ru.garrera.ritmer.R.id.startTitle)
