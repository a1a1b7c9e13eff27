/*
 * Collects a phone number for a new observer, checks it through a CountryCodePicker and passes the
 * full international number to a presenter. The add button and the keyboard's send action both
 * call addObserverSend. That method either shows an error on the TextInputLayout or clears it and
 * calls the listener. The listener is chosen in onActivityCreated from the host activity's exact
 * class and dropped in onDetach.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import com.hbb20.CountryCodePicker
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.activity.ProfileSetupActivity
import ru.garrera.ritmer.R

class ObserverAddFragment : BaseFragment() {

    override val fragmentId: Int = 1027

    override var titleId: Int = R.string.add_observable_title
    override var homeButton = 1

    override var parentId = -2

    private var listener: InteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_observer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(ru.garrera.cardio_m.R.id.addObserverButton).setOnClickListener {
            addObserverSend()
        }
        // Returning true only for IME_ACTION_SEND consumes that action. Any other action returns
        // false, so the keyboard's default handling still runs.
        requireView().findViewById<EditText>(ru.garrera.cardio_m.R.id.phoneEditText).setOnEditorActionListener { textView, i, keyEvent ->
            if(i == EditorInfo.IME_ACTION_SEND) {
                addObserverSend()
                return@setOnEditorActionListener true
            }
            false
        }
        // Registering the EditText lets the picker read the typed carrier number, which fullNumber
        // and isValidFullNumber in addObserverSend depend on.
        requireView().findViewById<CountryCodePicker>(ru.garrera.cardio_m.R.id.countryCodeLayout).registerCarrierNumberEditText(requireView().findViewById(ru.garrera.cardio_m.R.id.phoneEditText))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Compares exact classes, so a subclass of ProfileSetupActivity falls through to the
        // MainActivity cast. A host that is neither class makes that cast throw
        // ClassCastException.
        listener = if (activity?.javaClass == ProfileSetupActivity::class.java) (activity as ProfileSetupActivity).mProfileSetupPresenter else (activity as MainActivity).mainPresenter
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * The number is read before validation but sent only when valid. An invalid entry leaves the
     * error text shown and the listener uncalled.
     */
    fun addObserverSend() {
        val phone = requireView().findViewById<CountryCodePicker>(ru.garrera.cardio_m.R.id.countryCodeLayout).fullNumber
        if(!requireView().findViewById<CountryCodePicker>(ru.garrera.cardio_m.R.id.countryCodeLayout).isValidFullNumber) {
            requireView().findViewById<TextInputLayout>(ru.garrera.cardio_m.R.id.phoneTextInput).error = getString(R.string.phone_enter_error)
        } else {
            // Disabling the error removes a message left by an earlier failed attempt.
            requireView().findViewById<TextInputLayout>(ru.garrera.cardio_m.R.id.phoneTextInput).isErrorEnabled = false
            listener?.onAddObserverClick(phone)
        }
    }

    interface InteractionListener {
        fun onAddObserverClick(fullNumber: String)
    }
}
