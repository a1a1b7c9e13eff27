/*
 * Shows heart-rate records in a RecyclerView, one row per record. onCreateViewHolder inflates the
 * row, and onBindViewHolder passes the record and its position to ViewHolder.bind. bind reads the
 * previous record in the same items list to decide whether the row carries a day header, then
 * fills the time, rest, max and recovery fields through tryFormat. All rows share the two
 * SimpleDateFormat fields.
 */
package ru.garrera.cardio_m.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ru.garrera.cardio_m.model.HrRecordModel
import ru.garrera.ritmer.R

class ChssAdapter(items: ArrayList<HrRecordModel>) :
    RecyclerView.Adapter<ChssAdapter.ViewHolder>() {

    /**
     * Only the init block assigns the list, because the setter is private; the adapter itself
     * never adds to it or removes from it.
     */
    var items: ArrayList<HrRecordModel>
        private set

    private val titleDataFormat: SimpleDateFormat =
        SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
    private val dataFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    init {
        this.items = items
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_chss_record, viewGroup, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        holder.bind(items.get(i), i)
    }


    /**
     * If format throws, for instance on a null date, the row shows the date's toString instead,
     * which for null is "null", so the bind does not fail.
     */
    fun tryFormat(dataFormat: SimpleDateFormat, date: Date?): String {
        try {
            return dataFormat.format(date)
        } catch (e: Exception) {
            return date.toString()
        }

    }

    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: HrRecordModel, i: Int) {

            // The date header is shown only for the first record of each day
            val currentDate = tryFormat(titleDataFormat, item.dateEnd)
            val previousDate: String
            // Position 0 has no predecessor, so the empty placeholder makes the comparison below
            // show the header for the first row.
            if (i != 0) {
                previousDate = tryFormat(titleDataFormat, items.get(i - 1).dateEnd)
            } else {
                previousDate = ""
            }

            // Records ending at 10:00 and at 18:30 on the same day format to the same title
            // string, so the second row hides its header. GONE also clears a header left on a
            // recycled holder.
            if (currentDate != previousDate) {
                view.findViewById<TextView>(ru.garrera.cardio_m.R.id.dateIndicate).setVisibility(View.VISIBLE)
                view.findViewById<TextView>(ru.garrera.cardio_m.R.id.dateIndicate).setText(currentDate + "г.")

            } else {
                view.findViewById<TextView>(ru.garrera.cardio_m.R.id.dateIndicate).setVisibility(View.GONE)
            }

            view.findViewById<TextView>(ru.garrera.cardio_m.R.id.timeIndecatre).setText(
                tryFormat(dataFormat, item.dateEnd)
            )

            // Rest field: start time with start heart rate.
            view.findViewById<TextView>(ru.garrera.cardio_m.R.id.restModeValueInput).setText(
                tryFormat(dataFormat, item.dateStart) + " - " + item.startHr + " Уд/м"

            )
            view.findViewById<TextView>(ru.garrera.cardio_m.R.id.maxParamValueInput).setText(
                tryFormat(dataFormat,  item.dateMax) + " - " + item.maxHr + " Уд/м"
            )

            // Recovery field: span from end time to recovery time.
            view.findViewById<TextView>(ru.garrera.cardio_m.R.id.recoveryTimeValueInput).setText(
                tryFormat(dataFormat, item.dateEnd) + " - " + tryFormat(dataFormat, item.dateRecovery)
            )
        }
    }


}
