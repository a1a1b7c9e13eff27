/*
 * Settings row built from a text input whose hint is the title, an editable value and a units
 * label. init inflates the layout, forwards taps on the text field to this view's own click
 * listener, then applies XML attributes through the property setters, which write into the child
 * views. Saved instance state is handled by this view alone rather than by each child.
 */
package ru.garrera.cardio_m.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.text.InputType
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.RelativeLayout
import kotlinx.android.synthetic.main.view_settings_item.view.*

import ru.garrera.cardio_m.R

class SettingsItemView : RelativeLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    @SuppressLint("Recycle")
    fun init(attrs: AttributeSet? = null) {
        View.inflate(context, ru.garrera.ritmer.R.layout.view_settings_item, this)

        // callOnClick runs the listener set on this row, so callers attach one listener to the row
        // instead of reaching into the child field.
        settings_view_text.setOnClickListener {
            callOnClick()
        }

        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.SettingsItemView, 0, 0)
        try {
            title = a.getString(R.styleable.SettingsItemView_settingsItemTitle)
            text = a.getString(R.styleable.SettingsItemView_settingsText)
            units = a.getString(R.styleable.SettingsItemView_settingsUnits)
            // Falls back to plain text input when the attribute is not set.
            inputType = a.getInt(R.styleable.SettingsItemView_settingsInputType, InputType.TYPE_CLASS_TEXT)
        } finally {
            a.recycle()
        }
    }

    var title: String? = null
        set(value) {
            textinputlyout_settings_item.hint = value
        }

    var text: String? = null
        get() = settings_view_text.text.toString()
        set(value) {
            settings_view_text.setText(value)
            field = value
        }
    /**
     * Lets callers assign the text as a function call; the JVM name differs because the property
     * already generates a setText accessor with the same signature.
     */
    @JvmName("setTextCall") fun setText(value: String?) { text = value }

    var units: String? = null
        set(value) {
            settings_view_units.text = value
        }

    var inputType: Int = InputType.TYPE_CLASS_TEXT
        set(value) {
            settings_view_text.inputType = value
        }

    // Child views do not save or restore their state separately
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        // Without this, children of several rows inflated from the same layout share ids and would
        // overwrite each other's saved state.
        dispatchFreezeSelfOnly(container)
    }
}
