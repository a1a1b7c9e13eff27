/*
 * Button that, after a layout change, shifts its left compound drawable so that drawable and text
 * sit centered as a group. hasSet keeps the drawable's first bounds as the fixed base for each
 * shift.
 */
package ru.garrera.cardio_m.ui.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.Button

class CenteredIconButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.buttonStyle): Button(context, attrs, defStyleAttr) {

    private val textBounds = Rect()
    private val drawableBounds = Rect()

    private val shiftedBounds = Rect()

    /**
     * The drawable's original bounds are captured once; later layouts offset from them rather
     * than from already-moved bounds.
     */
    private var hasSet = false

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (!changed) {
            return
        }

        val text = text
        // Empty text leaves the text width at 0, so only the drawable is centered.
        if (!TextUtils.isEmpty(text)) {
            paint.getTextBounds(text.toString(), 0, text.length, textBounds)
        } else {
            textBounds.setEmpty()
        }

        val availWidth = width - (paddingLeft + paddingRight)
        val drawables = compoundDrawables
        val left = drawables[LEFT]

        if (left != null) {
            if (!hasSet) {
                hasSet = true
                left.copyBounds(drawableBounds)
            }
            // With width 200 and 10 px side paddings, availWidth is 180. A 24 px icon and 100 px
            // text total 124. With rightPaddingOffset 0 and drawable padding 8, the offset is (180
            // - 124) / 2 - 8 = 20 px.
            val total = drawableBounds.width() + textBounds.width()
            val offset = (availWidth - total + rightPaddingOffset) / 2 - compoundDrawablePadding
            shiftedBounds.set(drawableBounds)
            shiftedBounds.offset(offset, 0)
            left.bounds = shiftedBounds
        }
    }

    companion object {
        private const val LEFT = 0
    }
}
