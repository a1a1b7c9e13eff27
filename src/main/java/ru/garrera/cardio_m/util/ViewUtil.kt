/*
 * Visibility helpers that ignore a null view. show and hide skip the write when the view is
 * already in the target state; hide uses GONE unless isGone is false, and visible switches between
 * VISIBLE and GONE.
 */
package ru.garrera.cardio_m.util

import android.view.View

fun View?.hide(isGone: Boolean? = true) {
    this?.let {
        if (it.visibility != View.GONE)
            it.visibility = if (isGone != false) View.GONE else View.INVISIBLE
    }
}

@JvmName("showView") fun View?.show() = show(this)

fun show(id: View?) {
    id?.let {
        if (it.visibility != View.VISIBLE)
            it.visibility = View.VISIBLE
    }
}

@JvmName("visibleView") fun View?.visible(isVisible: Boolean) = visible(this, isVisible)

fun visible(id: View?, isVisible: Boolean) {
    id?.let {
        it.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
