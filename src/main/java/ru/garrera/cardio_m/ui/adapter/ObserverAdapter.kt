/*
 * Binds a read-only list of UserModel rows to a RecyclerView, showing a name and a delete button
 * per row. The name falls back to a formatted phone, taken from item.phone rather than from
 * user_info. Delete clicks are forwarded to the listener set through setListener and are dropped
 * while none is set.
 */
package ru.garrera.cardio_m.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.util.formatPhone

class ObserverAdapter(private val items: ArrayList<UserModel>) : RecyclerView.Adapter<ObserverAdapter.ViewHolder>() {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    private var listener: ItemInteractionListener? = null

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with(holder) {
            // isNotBlank lets a whitespace-only name such as "  " fall back to the phone. A null
            // phone falls back to the placeholder string resource passed through formatPhone.
            view.findViewById<TextView>(R.id.tvObserverName).text =
                item.user_info?.name?.takeIf { it.isNotBlank() }
                    ?: formatPhone(item.phone ?: view.context.getString(ru.garrera.ritmer.R.string.phone_ist_exist))

            // The click handler captures this row's item, and each bind replaces it, so a recycled
            // holder reports the model it currently shows.
            view.findViewById<Button>(R.id.buttonDeleteObserver).setOnClickListener {
                listener?.onDeleteObserverClick(item)
            }

            // Hides the divider on the last row and shows it on every other row.
            view.findViewById<View>(R.id.lineObserverItemAdapter).visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        }
    }

    interface ItemInteractionListener {
        fun onDeleteObserverClick(userModel: UserModel)
    }

    fun setListener(listener: ItemInteractionListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(ru.garrera.ritmer.R.layout.item_observer, parent, false))
    }
}
