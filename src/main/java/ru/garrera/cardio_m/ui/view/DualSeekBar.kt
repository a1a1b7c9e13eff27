/*
 * Range seek bar whose values are treated as epoch milliseconds and shown as day, month name and
 * time.
 */
package ru.garrera.cardio_m.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import java.text.SimpleDateFormat

import org.florescu.android.rangeseekbar.RangeSeekBar

class DualSeekBar: RangeSeekBar<Number> {

    @SuppressLint("SimpleDateFormat")
    private val valueFormat = SimpleDateFormat("d MMMM HH:mm")

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * Any Number is truncated to Long first. The formatter uses the default locale and time zone.
     */
    fun valueToString(value: Number): String {
        return valueToString(value.toLong())
    }

    protected fun valueToString(value: Long): String {
        return valueFormat.format(value)
    }

}
