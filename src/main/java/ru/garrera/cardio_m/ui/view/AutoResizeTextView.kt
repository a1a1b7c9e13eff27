/*
 * Each layout pass restarts from the text size the view had when it was constructed. It steps the
 * size down one pixel at a time, to no lower than 8, until the text fits between the compound
 * paddings. A text change requests a new layout, so the size is worked out again.
 */
package ru.garrera.cardio_m.ui.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.TypedValue

/** A single-line text view that shrinks its text size until the text fits its width. */
class AutoResizeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
        AppCompatTextView(context, attrs, defStyleAttr) {
    private val maxSize = textSize

    init { maxLines = 1 }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left - compoundPaddingLeft - compoundPaddingRight
        var size = maxSize
        paint.textSize = size
        while (width > 0 && size > 8f && paint.measureText(text.toString()) > width) paint.textSize = --size
        // Applied only when the size changed, because setTextSize itself triggers another layout.
        if (size != textSize) setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        requestLayout()
    }
}
