/*
 * Shows each VirtualRecord as one line of text giving its start and end, its number of fragments
 * and its total duration. The start comes from the first entry of records and the end from
 * endTime. onBindViewHolder passes both through two shared formatters and joins the results.
 */
package ru.garrera.cardio_m.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.item_usb_records.view.*
import ru.garrera.cardio_m.model.Preset
import ru.garrera.cardio_m.model.VirtualRecord
import ru.garrera.ritmer.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UsbRecordsAdapter(
    private var context: Activity,
    var records: List<VirtualRecord>? = null
) : RecyclerView.Adapter<UsbRecordsAdapter.ViewHolder>() {
    /**
     * Day and month name follow the device's default locale, while the hour format is fixed to
     * Locale.US.
     */
    @SuppressLint("SimpleDateFormat")
    private val monthFormat: SimpleDateFormat = SimpleDateFormat("dd MMMM")
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.US)

    override fun getItemCount(): Int = records?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = records?.get(position)
        record?.let {
            val startTime = Date((it.records.first() as Preset).startTime)
            val endTime = Date(it.endTime!!)
            val month1 = monthFormat.format(startTime)
            val month2 = monthFormat.format(endTime)
            val start = timeFormat.format(startTime)
            val end = timeFormat.format(endTime)
            // Only day and month are compared, so a recording within one day reads "05 March:
            // 10:00 - 11:30", and otherwise both dates are printed.
            holder.view.rangeValueLabel.text = when (month1 == month2) {
                true -> "$month1: $start - $end"
                else -> "$month1 $start - $month2 $end"
            } + " (${formatCount(it.records.size)}, ${DateUtils.formatElapsedTime(it.duration / 1000)})"
        }
    }

    // Picks the Russian plural form of "fragment" for the given count
    private fun formatCount(count: Int): String {
        return "${count} " +
                when {
                    count % 10 == 1 && count % 100 != 11 -> context.getString(R.string.fragment)
                    // This check runs before the 2 to 4 one so that 12 to 14 get fragmentov, not
                    // fragmenta; 1 and 21 give fragment, 22 gives fragmenta, and 5, 11 and 25 give
                    // fragmentov.
                    10 <= count % 100 && 20 >= count % 100 -> context.getString(R.string.fragmentov)
                    2 <= count % 10 && 4 >= count % 10 -> context.getString(R.string.fragmenta)
                    else -> context.getString(R.string.fragmentov)
                }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_usb_records, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
