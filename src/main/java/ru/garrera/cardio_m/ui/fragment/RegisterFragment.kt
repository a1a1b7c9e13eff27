/*
 * Registration form that collects a name, a phone number through a country-code layout and a
 * password, checks them and passes them to the ProfileSetupActivity presenter. The listener comes
 * from casting that presenter in onActivityCreated and is cleared in onDetach, so clicks outside
 * that window reach nothing. The continue button is shown only while the terms checkbox is ticked.
 * The switch button chooses between user and observer; onButtonChanged updates the info text, and
 * its side is sent as isUser.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import kotlinx.android.synthetic.main.fragment_register.*

import ru.garrera.cardio_m.ui.activity.ProfileSetupActivity
import ru.garrera.cardio_m.ui.view.SwitchButton
import ru.garrera.cardio_m.util.visible
import ru.garrera.ritmer.R

class RegisterFragment : BaseFragment(), SwitchButton.onChangeButtonListener {
    override var parentId: Int = 1001
    override val fragmentId: Int = 1005
    override var homeButton = 1
    override var titleId = R.string.registration

    interface InteractionListener {
        fun onContinueClick(name: String, phone: String, password: String, isUser: Boolean)
        fun onTermsLinkClick()
    }

    var listener: InteractionListener? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        phoneEditText.nextFocusForwardId = R.id.passwordEditText
        // The button's visibility follows the checkbox, so continuing requires accepted terms.
        cb_terms.setOnCheckedChangeListener { _, i -> continueButton.visible(i) }
        phoneEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        // Returning false leaves the Next action to the default handling, which moves focus to
        // passwordEditText.
        phoneEditText.setOnEditorActionListener { _, _, _ -> false }

        // Binds the phone field to the country-code layout so fullNumber and isValidFullNumber
        // reflect what is typed.
        countryCodeLayout.registerCarrierNumberEditText(phoneEditText)
        continueButton.setOnClickListener {
            val userName: String = nameEditText.text.toString()
            val phone: String = countryCodeLayout.fullNumber
            val password: String = passwordEditText.text.toString()


            // All three fields are checked before deciding, so every invalid field shows its error
            // in one pass.
            var hasErrors = false

            if (userName.isEmpty()) {
                nameTextInput.error = getString(R.string.name_enter_error)
                hasErrors = true
            } else nameTextInput.isErrorEnabled = false

            if (!countryCodeLayout.isValidFullNumber) {
                phoneTextInput.error = getString(R.string.phone_enter_error)
                hasErrors = true
            } else phoneTextInput.isErrorEnabled = false

            // At least six characters: "abc12" fails, "abc123" passes.
            if (password.length < 6) {
                passwordTextInput.error = getString(R.string.simple_requirements_password)
                hasErrors = true
            } else passwordTextInput.isErrorEnabled = false

            if (!hasErrors) {
                // The country-code layout's fullNumber is prefixed with "+" here before it is
                // handed on.
                listener?.onContinueClick(userName, "+$phone", password, switchButton.isLeftActive)
            } else {
                Toast.makeText(activity, getString(R.string.required_all_fields), Toast.LENGTH_SHORT).show()
            }
        }
        tv_terms.text = Html.fromHtml(getString(R.string.accept_terms))
        tv_terms.setOnClickListener { listener?.onTermsLinkClick() }
        switchButton.setOnChangeButtonLitener(this)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws ClassCastException if hosted by any other activity or if the presenter does not
        // implement InteractionListener.
        listener = (activity as ProfileSetupActivity).mProfileSetupPresenter as InteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onButtonChanged() {
        // Both synthetic views are null-checked, since the callback may come when the view is
        // gone.
        if(switchButton!=null && switchButton.isLeftActive){
            if(tvRegistrationInfo!=null)
            tvRegistrationInfo.text = getString(R.string.info_user)
        }
        else{
            if(tvRegistrationInfo!=null)
            tvRegistrationInfo.text = getString(R.string.info_observer)
        }
        }
    }
