/*
 * Independent helpers with no shared state, covering color scaling, string formatting and version
 * comparison, and list extraction from adapters and lists.
 */
package ru.garrera.cardio_m.util

import android.graphics.Color
import android.util.Log
import android.widget.ArrayAdapter

/**
 * Scales each RGB channel by factor and keeps alpha, so factor 0.8 turns red 200 into 160. Only
 * negative results are clamped, to 0.
 */
fun darker(color: Int, factor: Float): Int {
    val a = Color.alpha(color)
    val r = Color.red(color)
    val g = Color.green(color)
    val b = Color.blue(color)

    return Color.argb(
        a, Math.max((r * factor).toInt(), 0),
        Math.max((g * factor).toInt(), 0),
        Math.max((b * factor).toInt(), 0)
    )
}

fun formatPhone(phone: String?): String {
    return if (phone == null) "" else "+$phone"
}

/**
 * Yields null rather than an empty list when the adapter has no items.
 */
val <T> ArrayAdapter<T>.items: List<T>? get() =
    if (count == 0) null
    else (0 until count).map { getItem(it) }

@JvmName("getItemsOf") fun <T> ArrayAdapter<T>.getItems(): List<T>? = items

/**
 * Compares the first nine characters of each version as integers after removing dots and hyphens,
 * so "1.2.3-456" becomes 123456. Any failure, including a string shorter than nine characters,
 * returns false.
 */
fun checkLastVersion(device: String, server: String): Boolean {
    try {

        Log.i(
            "versions",
            device.substring(0,9).replace(".","").replace("-","").toInt().toString() + " _ " +
                    server.substring(0,9).replace(".","").replace("-","").toInt().toString()
        )

        return device.substring(0,9).replace(".","").replace("-","").toInt() <
                server.substring(0,9).replace(".","").replace("-","").toInt()
    } catch (e: Exception) {e.printStackTrace() }
    return false
}

fun isAutoOrSymptom(type: String?) = type == "symptom" || type == "auto"

/**
 * Inclusive slice from "from" to "to", where "to" defaults to the last index;
 * [a,b,c,d].subArray(1,2) gives [b,c], and a "from" past the end gives an empty list.
 */
fun <T> List<T>.subArray(from: Int, to: Int = size.dec()): ArrayList<T> {
    var index = 0
    val outList = arrayListOf<T>()
    loop@ for (el in this) {
        if (index >= from) {
            if (index > to) {
                break@loop
            }
            outList.add(el)
        }
        index++
    }
    return outList
}
