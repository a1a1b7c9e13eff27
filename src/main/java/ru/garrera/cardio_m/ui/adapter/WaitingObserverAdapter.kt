/*
 * Lists users waiting for approval as observers. Each row shows a name, a formatted phone or a
 * fallback string, and accept and reject buttons. Taps go to an ItemInteractionListener registered
 * through setListener; until one is set, taps still lower the waiting count but notify no one.
 * Both buttons share a set of models already counted, which keeps the count from dropping more
 * than once per model.
 */
package ru.garrera.cardio_m.ui.adapter

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.item_waiting_observer.view.*
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.util.formatPhone
import ru.garrera.ritmer.R

class WaitingObserverAdapter(private val items: ArrayList<UserModel>) :
    RecyclerView.Adapter<WaitingObserverAdapter.ViewHolder>() {
    private var listener: ItemInteractionListener? = null
    /**
     * Membership uses UserModel's equals and hashCode, and nothing in this class removes entries,
     * so a model stays counted for the adapter's lifetime.
     */
    private val countedModels = HashSet<UserModel>()

    override fun getItemCount(): Int = items.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        with(holder.view) {
            tvWaitingObserverName.text = model.user_info?.name
            tvWaitingObserverEmail.text =
                formatPhone(model.phone ?: context.getString(R.string.phone_ist_exist))
            // The stored waiting count drops by one on either button before the listener is told;
            // it drops only once per model, so repeated taps do not lower it again.
            this.btnAcceptObserver.setOnClickListener {
                // Inside with, this is the row view, so the log tag is that view's class name;
                // position is the value captured at bind time.
                Log.i(this::class.java.simpleName, "clicked accept observer postition=${position}")
                if (countedModels.add(model)) SharedPreference.waitingObserverCount =
                    SharedPreference.waitingObserverCount - 1
                listener?.onAcceptObserverClick(model)
            }
            this.btnRejectObserver.setOnClickListener {
                Log.i(this::class.java.simpleName, "clicked reject observer postition=${position}")
                if (countedModels.add(model)) SharedPreference.waitingObserverCount =
                    SharedPreference.waitingObserverCount - 1
                listener?.onRejectObserverClick(model)
            }
            // Hides the divider under the last row only; other rows show it, so a reused view
            // gets it back.
            if (position == itemCount - 1) {
                lineWaitingObserverItemAdapter.visibility = View.GONE
            } else {
                lineWaitingObserverItemAdapter.visibility = View.VISIBLE
            }
        }
    }

    fun setListener(listener: ItemInteractionListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_waiting_observer, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Receives the UserModel of the tapped row; the adapter itself neither removes the row nor
     * refreshes after either callback.
     */
    interface ItemInteractionListener {
        fun onAcceptObserverClick(userModel: UserModel)
        fun onRejectObserverClick(userModel: UserModel)
    }

}
