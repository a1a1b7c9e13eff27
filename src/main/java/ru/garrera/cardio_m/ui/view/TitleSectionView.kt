/*
 * A titled header view. It inflates its layout into itself, then reads a title string and an image
 * drawable from XML attributes and pushes them into the inflated TextView and ImageView through
 * the property setters.
 */
package ru.garrera.cardio_m.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ru.garrera.cardio_m.R

class TitleSectionView: LinearLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * Both setters write into child views, so they work only after init has inflated the layout;
     * the null initializers do not go through them.
     */
    var imageId: Drawable? = null
        set(value) {
            findViewById<ImageView>(R.id.titleImage).setImageDrawable(value)
        }
    var title: String? = null
        set(value) {
            findViewById<TextView>(R.id.titleText).text = value
        }

    fun init(attrs: AttributeSet? = null){
        View.inflate(context, ru.garrera.ritmer.R.layout.view_title_section, this)
        // Attribute indices within R.styleable.TitleSectionView
        context.theme.obtainStyledAttributes(attrs, R.styleable.TitleSectionView, 0, 0).apply {
            try {
                title = getString(1)
                // An absent attribute yields null, which clears the image.
                imageId = getDrawable(0)

            } finally {
                recycle()
            }
        }
    }
}
