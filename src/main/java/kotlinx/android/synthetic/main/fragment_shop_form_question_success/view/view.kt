// Stands in for the kotlin-android-extensions accessors of layout fragment_shop_form_question_success.
package kotlinx.android.synthetic.main.fragment_shop_form_question_success.view

val android.view.View.close: android.widget.Button get() = findViewById(ru.garrera.ritmer.R.id.close)
