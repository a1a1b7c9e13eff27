/*
 * Android helpers that convert dp to pixels using the screen density, check whether location is
 * available, and resolve color resources through ContextCompat.
 */
package ru.garrera.cardio_m.util

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.view.View

/**
 * Multiplies by the display density, so 16 dp on a density-2.0 screen gives 32.0 px.
 */
fun Activity.dpToPx(dp: Float): Float = resources.displayMetrics.density * dp

fun View.dpToPx(dp: Float): Float = resources.displayMetrics.density * dp

fun Context.isGpsEnable(): Boolean {
    val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // True if either the GPS provider or the network provider is enabled.
    return (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
}

fun Context.color(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)
