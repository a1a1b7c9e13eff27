/*
 * Keeps a sorted queue of button-press timestamps in seconds, loaded lazily from SharedPreference
 * on first use and written back after each change. addTimestamps merges new presses and thins out
 * ones closer than five minutes. getNextPress and removeNext then serve the oldest first.
 */
package ru.garrera.cardio_m.record

import android.util.Log

import java.util.ArrayList
import java.util.Date

import kotlin.math.abs

import ru.garrera.cardio_m.preference.SharedPreference

object ButtonEventsQueueManager {
    private const val MIN_TIME_BETWEEN_RECORDS = 300

    /**
     * Loaded once per process; a missing preference yields an empty list.
     */
    private val queueTimestamps: ArrayList<Int> by lazy {
        SharedPreference.buttonTimestamps
            ?.map { it.toInt() }
            .orEmpty()
            .let { ArrayList(it.sorted()) }

    }

    private fun save() {
        // Stored as a set of strings, so order is rebuilt by sorting on load and in addTimestamps.
        SharedPreference.buttonTimestamps = queueTimestamps
            .map { it.toString() }
            .toSet()
    }

    fun hasRecordsInQueue() = queueTimestamps.isNotEmpty()

    fun getNextPress() = queueTimestamps.firstOrNull()

    fun addTimestamps(inputTimestamps: Array<Int>) {
        // firstConnectTime is in milliseconds and is divided to match the second-based timestamps;
        // presses at or before it are discarded.
        val l = (SharedPreference.firstConnectTime ?: 0L) / 1000
        inputTimestamps.filter { l < it }
            .toHashSet().let { queueTimestamps.addAll(it) }
        queueTimestamps.sort()
        // Keeps an entry only if the next one is more than 300 s later, so in a close cluster the
        // latest survives: [1000, 1200, 1600] becomes [1200, 1600]. The last entry is compared
        // with 0 and stays if above 300, and duplicates collapse the same way.
        queueTimestamps.filterIndexed { i, t ->
            abs((queueTimestamps.getOrNull(i + 1) ?: 0) - t) > MIN_TIME_BETWEEN_RECORDS
        }.let {
            queueTimestamps.clear()
            queueTimestamps.addAll(it)
        }
        queueTimestamps.forEach {
            Log.d(javaClass.simpleName, "addTimestamps: $it")
        }
        save()
    }

    fun remove(timestamp: Int) {
        Log.d(javaClass.simpleName, "remove: timestamp = $timestamp")
        // Removes the first matching value, not an index.
        queueTimestamps.remove(timestamp)
        save()
    }

    fun removeNext() {
        getNextPress()?.let {
            queueTimestamps.remove(it)
            save()
            Log.d(javaClass.simpleName, "removeNext: remove ${Date(it * 1000L)}")
        }
    }

    fun removeAll() {
        queueTimestamps.clear()
        SharedPreference.buttonTimestamps = setOf()
    }

    fun size() = queueTimestamps.size
}
