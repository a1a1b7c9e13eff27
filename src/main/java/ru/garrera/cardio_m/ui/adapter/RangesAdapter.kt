/*
 * Binds a list of value ranges to rows that show a color swatch, a translated title, a numeric
 * bound label and a collapsible translated description. onBindViewHolder first resets each reused
 * row to its closed look. It then fills the row from the range and from the translations table,
 * looked up by range name and parameterName. Last, it wires one toggle closure to both the arrow
 * button and the row. Whether a row is open lives only in its views (description visibility and
 * arrow rotation), not in the adapter.
 */
package ru.garrera.cardio_m.ui.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.item_range.view.*
import ru.garrera.cardio_m.model.FullInterpret
import ru.garrera.cardio_m.model.myColor
import ru.garrera.cardio_m.model.min
import ru.garrera.cardio_m.model.max
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.show
import ru.garrera.ritmer.R

class RangesAdapter(
     var ranges: List<FullInterpret.Ranges>,
     private val translationsTable: FullInterpret.Ranges.Translations?,
     var parameterName: String?
) : RecyclerView.Adapter<RangesAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return ranges.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val range = ranges[position]
        val v = holder.view

        // Even rows are white and odd rows light grey, and the same choice is made again when a
        // row is closed.
        v.rangeContainer.background = ColorDrawable(if (position % 2 == 0) Color.WHITE else Color.parseColor("#f9f9f9"))
        v.rangeNameTv.setTextColor(ContextCompat.getColor(v.context, R.color.dark))
        // A recycled view may still be open from an earlier item, so it is closed and its arrow
        // turned back before new data is bound.
        if (v.fullDescTv.visibility != View.GONE) {
            v.openFullDescButton.rotation = v.openFullDescButton.rotation - 180
            v.fullDescTv.hide()
        }
        v.colorView.background = ColorDrawable(range.myColor)
        v.rangeNameTv.text = translationsTable?.getRangeTitle(range.name!!, parameterName!!) ?: ""
        v.fullDescTv.text = translationsTable?.getRangeDescription(range.name!!, parameterName!!)
        v.rangeValueTv.setTextColor(range.myColor)
        // Bounds are shown without decimals, since toFloat().toInt() drops the fraction: min 60
        // and max 90.5 give "60 - 90", and a missing min with max 50 gives "< 50".
        v.rangeValueTv.text = when {
            range.min == null -> "< ${range.max?.toFloat()?.toInt()}"
            range.max == null -> "> ${range.min?.toFloat()?.toInt()}"
            else -> "${range.min?.toFloat()?.toInt().toString()} - ${range.max?.toFloat()?.toInt().toString()}"
        }

        // Turns the arrow by 180 degrees on every tap. Opening paints the row in the range color
        // with white text, and closing restores the colors set at the top of this method.
        val toggleOpenDescription: (View) -> Unit = {
            v.openFullDescButton.rotation = v.openFullDescButton.rotation + 180

            if (v.fullDescTv.visibility == View.GONE) {
                v.rangeValueTv.setTextColor(Color.WHITE)
                v.rangeNameTv.setTextColor(Color.WHITE)
                v.rangeContainer.setBackgroundColor(range.myColor)
                v.fullDescTv.show()

            } else {
                v.fullDescTv.hide()
                v.rangeValueTv.setTextColor(range.myColor)
                v.rangeNameTv.setTextColor(ContextCompat.getColor(v.context, R.color.dark))
                v.rangeNameTv.setTextColor(ContextCompat.getColor(v.context, R.color.dark))

                v.rangeContainer.background = ColorDrawable(if (position % 2 == 0) Color.WHITE else Color.parseColor("#f9f9f9"))
            }
        }

        v.openFullDescButton.setOnClickListener { toggleOpenDescription.invoke(it) }
        v.rangeContainer.setOnClickListener { toggleOpenDescription.invoke(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_range, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

}
