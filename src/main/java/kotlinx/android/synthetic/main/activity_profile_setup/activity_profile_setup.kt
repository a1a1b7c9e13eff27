// Stands in for the kotlin-android-extensions accessors of layout activity_profile_setup.
package kotlinx.android.synthetic.main.activity_profile_setup

val android.app.Activity.toolbar: android.support.v7.widget.Toolbar get() = findViewById(ru.garrera.ritmer.R.id.toolbar)
/**
 * Non-null here, while activity_main declares the same toolbarTitle id nullable; code using this
 * import assumes the view exists.
 */
val android.app.Activity.toolbarTitle: android.widget.TextView get() = findViewById(ru.garrera.ritmer.R.id.toolbarTitle)
val android.app.Activity.rootView: android.widget.FrameLayout get() = findViewById(ru.garrera.ritmer.R.id.rootView)
