/*
 * RecyclerView adapter that shows one editable reminder card for each NotificationSetupModel in
 * items. onBindViewHolder wires the card's day toggles, enable switch, time label, expand arrow
 * and select-all button so each one changes the bound model in place. After each change the whole
 * list goes to the InteractionListener given through setInteractionListener. That listener is read
 * when an event fires, so it may be set after binding. Day indexes run from 0 for the Monday
 * toggle to 6 for the Sunday toggle.
 */
package ru.garrera.cardio_m.ui.adapter

import android.content.Context
import android.app.TimePickerDialog
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.ToggleButton
import ru.garrera.cardio_m.model.NotificationSetupModel
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.show
import ru.garrera.ritmer.R

class NotificationSetupAdapter(
        val items: ArrayList<NotificationSetupModel>,
        context: Context
) : RecyclerView.Adapter<NotificationSetupAdapter.ViewHolder>() {
    /**
     * Only setInteractionListener assigns this; while it is null, edits still reach the models but
     * nobody is told.
     */
    var listener: InteractionListener? = null
        private set
    /**
     * Keys match the order of the toggle list in onBindViewHolder and are used to build the
     * chosen-days summary.
     */
    private val days = mapOf(
            0 to context.getString(R.string.mo),
            1 to context.getString(R.string.tu),
            2 to context.getString(R.string.we),
            3 to context.getString(R.string.th),
            4 to context.getString(R.string.fr),
            5 to context.getString(R.string.sa),
            6 to context.getString(R.string.su)
    )


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notification_setup, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The id is rewritten from the adapter position on every bind, so position 2 gets id 20.
        item.id = position * 10

        with(holder.view) {
            // Working copy shared by all seven toggle listeners of this bind; being a set, it
            // drops repeated days from item.days.
            val pickedDays = hashSetOf<Int>().apply { addAll(item.days) }

            // TITLE
            findViewById<TextView>(R.id.titleTextView).text =
                    context.getString(R.string.reminder) + " ${position + 1}"

            // DAYS
            val toggleButtons = arrayListOf(
                    findViewById<ToggleButton>(R.id.toggleBtnMonday),
                    findViewById<ToggleButton>(R.id.toggleBtnTuesday),
                    findViewById<ToggleButton>(R.id.toggleBtnWednesday),
                    findViewById<ToggleButton>(R.id.toggleBtnThursday),
                    findViewById<ToggleButton>(R.id.toggleBtnFriday),
                    findViewById<ToggleButton>(R.id.toggleBtnSaturday),
                    findViewById<ToggleButton>(R.id.toggleBtnSunday)
            )

            // selected days string
            var tvChoosenDays = ""

            //TIME PICKER
            findViewById<TextView>(R.id.timeTextView).text =
                    String.format("%02d:%02d", item.hour, item.minute)
            Log.i(javaClass.simpleName,
                    "Time = ${findViewById<TextView>(R.id.timeTextView).text}")

            // NOTIFICATION STATE
            findViewById<Switch>(R.id.notificatonIsEnabled).setOnCheckedChangeListener(null)
            // Without the clearing above, a recycled view's listener would write this state into
            // the item it was last bound to.
            findViewById<Switch>(R.id.notificatonIsEnabled).isChecked = item.enabled



            // CHOOSE DAYS
            toggleButtons.forEachIndexed { index, button ->
                button.setOnCheckedChangeListener { buttonView, isChecked ->

                    if (isChecked) {
                        pickedDays.add(index)
                    } else {
                        // At least one day must stay picked. With picked days {3}, unchecking
                        // Thursday fails the test, so the button is checked again. That re-enters
                        // this listener with isChecked true, which just adds 3 again.
                        if (pickedDays.size > 1 || index !in pickedDays)
                        // cannot remove last element
                            pickedDays.remove(index)
                        else
                            buttonView.isChecked = true
                    }
                    Log.i("Pick day", index.toString())
                    // A fresh list in set iteration order, which is not necessarily sorted.
                    item.days = ArrayList(pickedDays)
                    Log.d(javaClass.simpleName, "onBindViewHolder: item.days = ${item.days}")
                    Log.i(
                            "change days on item: ",
                            "${findViewById<TextView>(R.id.titleTextView).text}. picked days count = ${pickedDays.size}")
                    // This also fires while binding, whenever the assignment below changes a
                    // toggle's state.
                    listener?.onNotificationsChanged(items)
                    tvChoosenDays = ""
                    // With all seven days picked, the every-day text is used. Otherwise the labels
                    // follow in index order, each followed by a space, so {4, 0} gives the label
                    // for 0 and then the label for 4.
                    if (pickedDays.size == 7)
                        tvChoosenDays = context.getString(R.string.every_day)
                    else {
                        pickedDays.sorted().forEach {
                            tvChoosenDays += days[it] + " "
                        }
                    }
                }
                // The listener is attached first, so any toggle whose state changes here runs it
                // and fills tvChoosenDays.
                button.isChecked = item.days.contains(index)

            }

            // The summary stays empty when no toggle changed state during binding; the label then
            // keeps whatever text it already had.
            if (tvChoosenDays != "") {
                findViewById<TextView>(R.id.tvChoosenDays).text = tvChoosenDays
            }

            // Set after isChecked was assigned above, so binding does not report a change. A
            // recycled view's old listener is cleared before that assignment.
            findViewById<Switch>(R.id.notificatonIsEnabled).setOnCheckedChangeListener { _, b ->
                item.enabled = b
                listener?.onNotificationsChanged(items)

            }

            // CHOOSE TIME
            findViewById<TextView>(R.id.timeTextView).setOnClickListener {
                // Opens a 24-hour picker at the stored time; confirming updates the model and the
                // label, then reports the list.
                TimePickerDialog(
                        context,
                        TimePickerDialog.OnTimeSetListener { _, h, m ->

                            Log.i(javaClass.simpleName, "hour=$h, minute=$m")
                            item.hour = h
                            item.minute = m
                            findViewById<TextView>(R.id.timeTextView).text =
                                    String.format("%02d:%02d", item.hour, item.minute)
                            listener?.onNotificationsChanged(items)
                        },
                        item.hour,
                        item.minute,
                        true
                ).show()
            }

            //OPEN/COLLAPSE CONTAINER
            findViewById<ImageView>(R.id.openFullContainerButton).setOnClickListener {
                val container = findViewById<LinearLayout>(R.id.fullContainer)
                // GONE means collapsed. Expanding shows the period caption; collapsing restores
                // tvChoosenDays, which later toggle changes also update because the closure
                // captures the variable.
                if (container.visibility == View.GONE) {
                    findViewById<ImageView>(R.id.openFullContainerButton).rotation = -90f
                    findViewById<LinearLayout>(R.id.fullContainer).show()
                    findViewById<TextView>(R.id.tvChoosenDays).text = context.getString(R.string.period)
                } else {
                    findViewById<ImageView>(R.id.openFullContainerButton).rotation = 90f
                    findViewById<LinearLayout>(R.id.fullContainer).hide()
                    findViewById<TextView>(R.id.tvChoosenDays).text = tvChoosenDays
                }
            }
            // The flag is cleared before expanding, so later binds of this item start collapsed.
            if (item.openedByDefault) {
                item.openedByDefault = false
                findViewById<ImageView>(R.id.openFullContainerButton).callOnClick()
            }

            // Each newly checked toggle runs its own listener, so the list is reported once per
            // day that was not already picked.
            findViewById<Button>(R.id.selectAllButton).setOnClickListener {
                toggleButtons.forEach { it.isChecked = true }
            }
        }

    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    interface InteractionListener {
        /**
         * Receives the full backing list instead of only the changed item.
         */
        fun onNotificationsChanged(items: ArrayList<NotificationSetupModel>)
    }

    fun setInteractionListener(listener: InteractionListener) {
        this.listener = listener
    }
}
