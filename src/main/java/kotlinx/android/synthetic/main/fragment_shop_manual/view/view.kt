// Stands in for the kotlin-android-extensions accessors of layout fragment_shop_manual.
package kotlinx.android.synthetic.main.fragment_shop_manual.view

/**
 * Each read searches the receiver view again; reading dot1 to dot4 together makes four separate
 * searches, so keeping the results in locals saves work.
 */
val android.view.View.backImage: android.widget.ImageView get() = findViewById(ru.garrera.ritmer.R.id.backImage)
val android.view.View.slideTitle: android.widget.TextView get() = findViewById(ru.garrera.ritmer.R.id.slideTitle)
val android.view.View.slideDescription: android.widget.TextView get() = findViewById(ru.garrera.ritmer.R.id.slideDescription)
val android.view.View.dot1: android.widget.ImageView get() = findViewById(ru.garrera.ritmer.R.id.dot1)
val android.view.View.dot2: android.widget.ImageView get() = findViewById(ru.garrera.ritmer.R.id.dot2)
val android.view.View.dot3: android.widget.ImageView get() = findViewById(ru.garrera.ritmer.R.id.dot3)
val android.view.View.dot4: android.widget.ImageView get() = findViewById(ru.garrera.ritmer.R.id.dot4)
/**
 * backArrow is a Button while backImage is an ImageView, so they are two distinct views.
 */
val android.view.View.backArrow: android.widget.Button get() = findViewById(ru.garrera.ritmer.R.id.backArrow)
val android.view.View.nextButton: android.widget.Button get() = findViewById(ru.garrera.ritmer.R.id.nextButton)
