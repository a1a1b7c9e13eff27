/*
 * Compound row that inflates a layout and shows a parameter's name, value, icon and an arrow
 * measured against a norm. XML attributes are read once in init, right after inflation, because
 * the property setters write straight into the inflated child views. setIndicatorState chooses the
 * arrow's visibility and rotation from one of the three companion constants.
 */
package ru.garrera.cardio_m.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.view_parameter.view.*

import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.show

class ParameterView: LinearLayout {

    /**
     * Indicator states compared in setIndicatorState: 0 is norm, 1 above norm, 2 below norm.
     */
    companion object {
        val INDICATOR_NORM = 0
        var INDICATOR_ABOVE_NORM = 1
            private set
        var INDICATOR_BELOW_NORM = 2
            private set
    }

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
        View.inflate(context, ru.garrera.ritmer.R.layout.view_parameter, this)

        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.ParameterView, 0, 0)
        try {
            parameterName = a.getString(R.styleable.ParameterView_parameterName)

            // getResourceId returns 0 when the attribute is absent, so the icon setter runs only
            // for a real resource and the layout's own image is kept otherwise.
            val icon = a.getResourceId(R.styleable.ParameterView_parameterIcon, 0)

            if (icon != 0)
                parameterIcon = icon
        } finally {
            a.recycle()
        }
    }

    var parameterName: String? = null
        set(value) {
            parameterNameTv.text = value
        }

    var parameterValue: String? = null
        set(value) {
            parameterValueTv.text = value
        }

    var parameterIcon: Int? = null
        set(value) {
            // A null icon falls back to ic_heart.
            parameterIconImageView.setImageResource(value ?: ru.garrera.ritmer.R.drawable.ic_heart)
        }

    fun setIndicatorState(state: Int) {
        // The arrow is shown before any check, so a state outside the three constants leaves it
        // shown with its previous rotation; only INDICATOR_NORM hides it.
        normIndicatorArrow.show()
        if (state == INDICATOR_ABOVE_NORM)
            // Above norm turns the arrow 90 degrees, below norm turns it -90 degrees.
            normIndicatorArrow.rotation = 90f
        else if (state == INDICATOR_BELOW_NORM)
            normIndicatorArrow.rotation = -90f
        else if (state == INDICATOR_NORM)
            normIndicatorArrow?.hide()
    }
}
