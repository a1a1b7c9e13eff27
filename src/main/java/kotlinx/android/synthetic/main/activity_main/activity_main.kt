// Stands in for the kotlin-android-extensions accessors of layout activity_main.
package kotlinx.android.synthetic.main.activity_main

/**
 * Each accessor here repeats findViewById on every read and searches the activity's view tree
 * again; keeping a result in a local avoids repeated searches.
 */
val android.app.Activity.toolbar: android.support.v7.widget.Toolbar get() = findViewById(ru.garrera.ritmer.R.id.toolbar)
/**
 * Declared nullable, so when the current layout lacks this id the caller gets null and must handle
 * it.
 */
val android.app.Activity.toolbarTitle: android.widget.TextView? get() = findViewById(ru.garrera.ritmer.R.id.toolbarTitle)
val android.app.Activity.rootView: android.widget.FrameLayout get() = findViewById(ru.garrera.ritmer.R.id.rootView)
/**
 * Cast to the app's BottomMenu class, so the view under this id must be of that class.
 */
val android.app.Activity.bottomMenu: ru.garrera.cardio_m.ui.view.BottomMenu get() = findViewById(ru.garrera.ritmer.R.id.bottomMenu)
val android.app.Activity.ecgFab: android.widget.ImageView get() = findViewById(ru.garrera.ritmer.R.id.ecgFab)
val android.app.Activity.profileSpinner: android.widget.Spinner get() = findViewById(ru.garrera.ritmer.R.id.profileSpinner)
val android.app.Activity.recordMainLayout: android.widget.FrameLayout get() = findViewById(ru.garrera.ritmer.R.id.recordMainLayout)
val android.app.Activity.recordModeLayout: android.widget.LinearLayout get() = findViewById(ru.garrera.ritmer.R.id.recordModeLayout)
val android.app.Activity.onlineMode: android.widget.TextView get() = findViewById(ru.garrera.ritmer.R.id.onlineMode)
val android.app.Activity.autoRecordIndicator: android.widget.TextView get() = findViewById(ru.garrera.ritmer.R.id.autoRecordIndicator)
val android.app.Activity.autoModelabel: android.widget.TextView get() = findViewById(ru.garrera.ritmer.R.id.autoModelabel)
/**
 * Also nullable; the other accessors here are non-null and assume the id is present.
 */
val android.app.Activity.deviceInfoContainer: android.widget.LinearLayout? get() = findViewById(ru.garrera.ritmer.R.id.deviceInfoContainer)
