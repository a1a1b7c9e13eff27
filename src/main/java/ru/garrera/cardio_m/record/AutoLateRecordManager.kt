/*
 * Keeps a list of late auto-record start times in SharedPreference and works out which record
 * windows are missing and can be fetched later. refreshRecords adds a time and removes older
 * entries while the gaps between them stay short. checkLateRecords then fills each gap with
 * windows one interval long and keeps those that AutoRecordManager.checkForAvailability accepts.
 * The notification methods share one ID, so progress and completion update the same notification.
 */
package ru.garrera.cardio_m.record

import android.content.Context
import android.util.Log
import ru.garrera.cardio_m.notification.NotificationHelper
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.ritmer.R
import kotlin.math.abs

object AutoLateRecordManager {
    var progress: Boolean = false

    private var NOTIFICATION_ID = 5123;

    fun refreshRecords(time: Long) {
        // The stored list is cloned and sorted by absolute value, ascending.
        val records = SharedPreference.lateAutoRecords.clone() as ArrayList<Long>
        val maxIntervalBetween = SharedPreference.autoRecordInterval * 60000L // minutes to ms

        records.add(time)
        records.sortBy { abs(it) }
        records.reversed()
        for ((index, start) in records.withIndex()) {
            if (records.size - 1 <= index) break
            val nextTime = records[index + 1]
            // Starting from the oldest entry, an entry is cleared while the next one is less than
            // 1.9 intervals away, and the loop stops at the first wider gap. With a 10-minute
            // interval (threshold 1,140,000 ms), [1,000,000, 1,500,000, 5,000,000] becomes
            // [1,500,000, 5,000,000].
            if (nextTime < start + ((maxIntervalBetween) * 1.9).toLong()) {
                records[index] = 0L
            } else {
                break
            }
        }
        // Cleared slots are marked 0L, so a stored time of exactly 0 is dropped here too.
        records.removeAll { it == 0L }
        SharedPreference.lateAutoRecords = records
    }

    fun checkLateRecords(): ArrayList<Long> {
        val records = SharedPreference.lateAutoRecords.clone() as ArrayList<Long>
        val startPoints = ArrayList<Long>()
        Log.v("testLogCheckLateRecords", records.toString())
        val maxIntervalBetween = SharedPreference.autoRecordInterval * 60000L // minutes to ms
        records.remove(0L)
        records.sortBy { abs(it) }
        records.reversed()
        records.forEachIndexed { index, startTime ->
            var nextStart = startTime + maxIntervalBetween
            // The last entry is bounded by the auto-record marker minus one interval. If there is
            // no marker, the bound is its own start, which yields no windows.
            val boundTime = if (index + 1 < records.size) {
                records[index + 1]
            } else {
                if (SharedPreference.autoRecordMarker != null) {
                    SharedPreference.autoRecordMarker!! - maxIntervalBetween
                } else {
                    startTime
                }
            }

            // Integer division counts the whole intervals that fit. Start 1,000,000, next
            // 3,000,000 and interval 600,000 give 1,400,000 / 600,000 = 2 windows, at 1,600,000
            // and 2,200,000. A zero or negative count adds nothing.
            val time = (boundTime - nextStart) / maxIntervalBetween
            for (i in 0..time - 1) {
                startPoints.add(nextStart)
                nextStart += (maxIntervalBetween)
            }
        }
        return checkForBodyContact(startPoints).apply { reversed() }
    }

    /**
     * Keeps the order of the input and drops windows rejected by checkForAvailability.
     */
    private fun checkForBodyContact(startPoints: ArrayList<Long>): ArrayList<Long> {
        var cleaned = ArrayList<Long>()
        val duration = (SharedPreference.autoRecordInterval) * 60000L
        startPoints.forEach {
            if (AutoRecordManager.checkForAvailability(it, it + duration)) {
                cleaned.add(it)
            }
        }
        return cleaned
    }

    fun cancelNotification(context: Context) {
        NotificationHelper.cancel(context, NOTIFICATION_ID)
    }

    fun startNotification(context: Context, current: Int, total: Int, silent: Boolean = true) {
        NotificationHelper.setActiveNotification(context = context, message = String.format(context.getString(R.string.download_late_record_more), current, total),
                notificationId = NOTIFICATION_ID, isOngoing = true
        )
    }

    fun completeMessage(context: Context, left: Int, total: Int, errorCode: Int) {
        val message = if (errorCode == 0) context.getString(R.string.complete_late_record) else context.getString(R.string.complete_late_record_has_error)
        // When nothing is left the notification is removed. Otherwise it shows a success or error
        // title depending on errorCode.
        if (left == 0) {
            cancelNotification(context)
        } else {
            NotificationHelper.setActiveNotification(context = context, notificationId = NOTIFICATION_ID, title = message)
        }
    }

}
