package ru.garrera.cardio_m.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.Html

/** Resolves an <img src="NAME"> to the drawable resource NAME, at its own size. */
class ImageGetter(private val context: Context) : Html.ImageGetter {
    override fun getDrawable(source: String?): Drawable? {
        val id = context.resources.getIdentifier(source, "drawable", context.packageName)
        if (id == 0) return null
        return ContextCompat.getDrawable(context, id)?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
    }
}
