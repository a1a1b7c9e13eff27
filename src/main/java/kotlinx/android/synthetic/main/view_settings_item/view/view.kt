/*
 * Finds the TextInputLayout, the TextInputEditText and the units label of a settings row under the
 * receiver view, searching again on each read.
 */
package kotlinx.android.synthetic.main.view_settings_item.view

import android.view.View
import ru.garrera.ritmer.R

val View.textinputlyout_settings_item: android.support.design.widget.TextInputLayout get() = findViewById(R.id.textinputlyout_settings_item)
val View.settings_view_text: android.support.design.widget.TextInputEditText get() = findViewById(R.id.settings_view_text)
val View.settings_view_units: android.widget.TextView get() = findViewById(R.id.settings_view_units)
