/*
 * Shows BottomMenu items as tappable title rows. addItem appends and refreshes the whole list.
 * clearItems empties the list without notifying, so the displayed rows update only on a later
 * notify, such as the next addItem.
 */
package ru.garrera.cardio_m.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.ui.view.BottomMenu
import ru.garrera.cardio_m.ui.view.BottomMenu.Item

class MenuItemsAdapter(private val menu: BottomMenu) :
    RecyclerView.Adapter<MenuItemsAdapter.ViewHolder>() {


    private val items: ArrayList<Item> = ArrayList()

    fun addItem(item: Item) {
        items.add(item)
        notifyDataSetChanged()
    }

    fun clearItems(){
        items.clear()
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val item: Item = items.get(i)

        holder.view.findViewById<TextView>(R.id.itemTitleLabel).setText(item.title)
        // A tap does anything only while menu.currentState is 0. The menu closes first, and only
        // in its completion callback does the item's action run. The menu's onItemClickListener is
        // called only when that action returns true.
        holder.view.setOnClickListener {
            if (menu.currentState == 0) {
                menu.close(onComplete = {
                    val res = item.action.invoke()
                    if (res) menu.onItemClickListener?.invoke()
                })
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(ru.garrera.ritmer.R.layout.item_menu_item, parent, false)
        )
    }

    /**
     * The holder only exposes the inflated view; onBindViewHolder looks up the title label on each
     * bind.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    }

}
