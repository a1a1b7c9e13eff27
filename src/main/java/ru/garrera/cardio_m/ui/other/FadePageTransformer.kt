package ru.garrera.cardio_m.ui.other

import android.support.v4.view.ViewPager
import android.view.View

/** Fades pages out as they slide away from the centre. */
class FadePageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.alpha = if (position <= -1f || position >= 1f) 0f else 1f - Math.abs(position)
    }
}
