/*
 * Collects a nickname and an email address from the promo form and passes them to the profile
 * setup presenter once both are filled. The send button and the keyboard's send action both run
 * the same check. The check clears old errors, reads both inputs and stops at the first empty
 * field. The listener is only set in onActivityCreated, by casting the hosting
 * ProfileSetupActivity's presenter. So the host must be that activity, and its presenter must
 * implement InteractionListener.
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

import ru.garrera.cardio_m.ui.activity.ProfileSetupActivity
import ru.garrera.ritmer.R

class EmailSendFragment : BaseFragment() {

    override var titleId = R.string.space
    override var parentId = 1044
    override val fragmentId: Int
        get() = 1046
    override var homeButton = 1

    private var listener: InteractionListener? = null

    /**
     * Implemented by the presenter. sendEmail receives the email first and the nickname second.
     */
    interface InteractionListener {

        fun sendEmail(mail: String, nick: String)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shop_form_promo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(ru.garrera.cardio_m.R.id.sendButton).setOnClickListener { checkEmail() }
        // Returning true consumes the send action. Other IME actions return false and get the
        // default handling.
        view.findViewById<TextInputEditText>(ru.garrera.cardio_m.R.id.emailInput).setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    checkEmail()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Only emptiness is checked, so a value of spaces passes. Email is checked before nickname, so
     * with both empty only the email field shows an error. Both errors use the same string
     * resource.
     */
    private fun checkEmail() {
        // Errors from an earlier attempt are cleared first, so a corrected field does not keep its
        // old message.
        view!!.findViewById<TextInputLayout>(ru.garrera.cardio_m.R.id.namelayout).isErrorEnabled = false
        view!!.findViewById<TextInputLayout>(ru.garrera.cardio_m.R.id.emailLayout).isErrorEnabled = false

        val nickName: String = view!!.findViewById<TextInputEditText>(ru.garrera.cardio_m.R.id.nameInput).text.toString()
        val mail: String = view!!.findViewById<TextInputEditText>(ru.garrera.cardio_m.R.id.emailInput).text.toString()

        when{
            mail.isEmpty() -> view!!.findViewById<TextInputLayout>(ru.garrera.cardio_m.R.id.emailLayout).error = getString(R.string.country_code_enter_error)
            nickName.isEmpty() -> view!!.findViewById<TextInputLayout>(ru.garrera.cardio_m.R.id.namelayout).error = getString(R.string.country_code_enter_error)
            // If no listener is attached yet, valid input is dropped without feedback.
            listener != null -> listener!!.sendEmail(mail, nickName)
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listener = (activity as ProfileSetupActivity).mProfileSetupPresenter as InteractionListener
    }

}
