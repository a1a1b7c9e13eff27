/*
 * Shows whom the user is observing while an observation waits, and lets the user cancel it. The
 * user property can be set before or after the view exists. Its setter updates the TextView only
 * when a view is present, and onViewCreated applies the same phone-or-username text for a value
 * set earlier. The cancel button hands the current user, possibly null, to MainActivity's
 * mainPresenter.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.util.formatPhone

class ObserverWaitingFragment : BaseFragment() {

    override val fragmentId: Int = 1028

    override var parentId = 0

    override var homeButton: Int = 2

    private var listener: InteractionListener? = null

    var user: UserModel? = null
        set(value) {
            field = value
            // Logs every assignment, null included. The text update that follows is skipped by the
            // safe call while no view exists.
            Log.d(this@ObserverWaitingFragment.javaClass.simpleName, "field : $field")
            // Falls back to the username when there is no phone.
            view?.findViewById<TextView>(R.id.observingPhoneTextView)?.text = user?.phone?.let { formatPhone(it) } ?: user?.username
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(ru.garrera.ritmer.R.layout.fragment_observer_waiting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Covers a user assigned before the view was created, when the setter had no view to
        // update.
        requireView().findViewById<TextView>(R.id.observingPhoneTextView)?.text = user?.phone?.let { formatPhone(it) } ?: user?.username
        requireView().findViewById<Button>(R.id.cancelObserving)?.setOnClickListener {
            // user is read at click time, so the listener gets the latest assignment rather than
            // the value shown when the view was built.
            listener?.onCancelObservingClick(user)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws ClassCastException if the host is not MainActivity.
        listener = (activity as MainActivity).mainPresenter
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface InteractionListener {
        fun onCancelObservingClick(user: UserModel?)
    }
}
