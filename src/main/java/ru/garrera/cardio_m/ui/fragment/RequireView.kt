package ru.garrera.cardio_m.ui.fragment

import android.support.v4.app.Fragment
import android.view.View

/** Support-fragment 28 lacks requireView(): the fragment's view, or an exception when it has none. */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
