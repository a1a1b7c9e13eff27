/*
 * Binds a list of UserModel rows to a RecyclerView. Each row shows a name, a notification switch
 * and a delete button. The set of user ids with notifications off is read once from
 * SharedPreference when the adapter is built, and the switches then edit it in place. Nothing in
 * this class writes the set back, so callers read it through userIdsNotificationsOff. Delete
 * clicks reach the caller only after setListener has been called.
 */
package ru.garrera.cardio_m.ui.adapter

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView

import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.util.formatPhone
import ru.garrera.cardio_m.util.visible

class ObservableAdapter(private val items: ArrayList<UserModel>) : RecyclerView.Adapter<ObservableAdapter.ViewHolder>() {

    /**
     * Stays null when the preference yields null. In that case every switch shows unchecked and
     * toggles change nothing, because every access goes through safe calls.
     */
    var userIdsNotificationsOff: HashSet<Long>? = null
        private set

    init {
        Log.d(javaClass.simpleName, "update userIdsNotificationsOff")
        // toHashSet builds a new mutable set, so switch edits change this copy and not the stored
        // preference value.
        userIdsNotificationsOff = SharedPreference.patientsWithDisabledNotifications?.toHashSet()
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    private var listener: ItemInteractionListener? = null

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with(holder) {

            // A non-empty name wins. If the name is empty or null, the phone is formatted instead,
            // and if the phone is null too, the placeholder string resource is passed to
            // formatPhone.
            view.findViewById<TextView>(R.id.tvObservableName).text =
                item.user_info?.name?.takeIf { it.isNotEmpty() }
                    ?: formatPhone(item.user_info?.phone ?: view.context.getString(ru.garrera.ritmer.R.string.phone_ist_exist))

            // detach the listener of a recycled holder so it does not react to the new item's state
            view.findViewById<Switch>(R.id.switchEnableNotification).setOnCheckedChangeListener(null)
            // Checked means notifications are on. An id found in the set gives false, an id not in
            // the set gives true, and a null set gives false.
            view.findViewById<Switch>(R.id.switchEnableNotification).isChecked =
                userIdsNotificationsOff?.contains(item.id)?.not() ?: false

            // Toggling on removes the id from the shared set and toggling off adds it, so
            // userIdsNotificationsOff always reflects the switches the user has touched.
            view.findViewById<Switch>(R.id.switchEnableNotification).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    userIdsNotificationsOff?.remove(item.id!!)
                    Log.i(view::class.java.simpleName, "remove id=${item.id}")
                } else {
                    userIdsNotificationsOff?.add(item.id!!)
                    Log.i(view::class.java.simpleName, "add id=${item.id}")
                }
            }

            view.findViewById<Button>(R.id.buttonDeleteObservable).setOnClickListener {
                listener?.onDeleteObservableClick(item)
            }

            // The condition is false only for the last row. With 3 items it is false at position
            // 2, which leaves no divider under the final entry.
            visible(view.findViewById<View>(R.id.lineObservableItemAdapter),
                position != itemCount - 1)
        }
    }

    interface ItemInteractionListener {
        fun onDeleteObservableClick(userModel: UserModel)
    }

    fun setListener(listener: ItemInteractionListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(ru.garrera.ritmer.R.layout.item_observable, parent, false))
    }
}
