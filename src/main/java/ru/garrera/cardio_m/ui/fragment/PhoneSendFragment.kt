/*
 * Collects a phone number and a name, validates them, and passes both to the host activity's
 * presenter. onViewCreated links the country code picker to the phone field and routes the send
 * button and the keyboard send action on the name field to checkPhone. The listener is only set in
 * onActivityCreated; before that, checkPhone still validates but sends nothing because of the safe
 * call.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText

import com.hbb20.CountryCodePicker

import ru.garrera.cardio_m.ui.activity.ProfileSetupActivity
import ru.garrera.ritmer.R
import ru.garrera.cardio_m.R as AppR

class PhoneSendFragment : BaseFragment() {

    interface InteractionListener {
        fun sendPhone(phone: String, name: String)
    }

    private var listener : InteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shop_form_question, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // After registration, the picker's validity check and full number come from the typed
        // digits combined with the selected country code.
        view.findViewById<CountryCodePicker>(AppR.id.countryCodeLayout).registerCarrierNumberEditText(view.findViewById<EditText>(AppR.id.phoneEditText))
        view.findViewById<Button>(AppR.id.sendButton).setOnClickListener {
            checkPhone()
        }
        val isValidNumber = view.findViewById<CountryCodePicker>(AppR.id.countryCodeLayout).isValidFullNumber
        val determinedFullNumber = view.findViewById<CountryCodePicker>(AppR.id.countryCodeLayout).fullNumber
        view.findViewById<TextInputEditText>(AppR.id.nameInput).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                checkPhone()
                // Returning true consumes the send action; any other action returns false so the
                // editor keeps its default handling.
                true
            } else {
                false
            }
        }
    }

    /**
     * Old errors are cleared first, then the phone is checked before the name, so each attempt
     * shows at most one error. For example, an invalid phone with an empty name marks only the
     * phone field.
     */
    private fun checkPhone() {
        view!!.findViewById<TextInputLayout>(AppR.id.phoneTextInput).isErrorEnabled = false
        view!!.findViewById<TextInputLayout>(AppR.id.nameLayout).isErrorEnabled = false

        val name = view!!.findViewById<TextInputEditText>(AppR.id.nameInput).text.toString()
        if (!view!!.findViewById<CountryCodePicker>(AppR.id.countryCodeLayout).isValidFullNumber) {
            view!!.findViewById<TextInputLayout>(AppR.id.phoneTextInput).error = getString(R.string.phone_enter_error)
        } else if (name.isEmpty()) {
            view!!.findViewById<TextInputLayout>(AppR.id.nameLayout).error = getString(R.string.country_code_enter_error)
        } else {
            val phone = view!!.findViewById<CountryCodePicker>(AppR.id.countryCodeLayout).fullNumber
            listener?.sendPhone(phone, name)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be a ProfileSetupActivity whose presenter implements InteractionListener;
        // otherwise either cast throws ClassCastException.
        listener = (activity as ProfileSetupActivity).mProfileSetupPresenter as InteractionListener
    }

    override var homeButton: Int = 1
    override var titleId: Int = R.string.space
    override var parentId: Int = 1044
    override val fragmentId: Int = 1045
}
