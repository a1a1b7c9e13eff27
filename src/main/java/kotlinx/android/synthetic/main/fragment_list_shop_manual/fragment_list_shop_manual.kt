// Stands in for the kotlin-android-extensions accessors of layout fragment_list_shop_manual.
package kotlinx.android.synthetic.main.fragment_list_shop_manual

val android.support.v4.app.Fragment.promoButton: android.widget.Button get() = view!!.findViewById(ru.garrera.ritmer.R.id.promoButton)
val android.support.v4.app.Fragment.questionButton: android.widget.Button get() = view!!.findViewById(ru.garrera.ritmer.R.id.questionButton)
