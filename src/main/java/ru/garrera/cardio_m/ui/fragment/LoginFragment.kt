/*
 * Drives the login form: a phone number with a country-code picker, a password and an optional
 * captcha. The fragment watches both text fields and enables the send button only for a valid full
 * number with a non-empty password. Sending, from the button or the keyboard's send action,
 * validates the phone and passes phone, password, captcha text and the current captcha path to the
 * presenter. The presenter can call showCaptcha to reveal a captcha image and replace the path
 * used in later submissions. Both fields are cleared on every resume.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_login.*
import ru.garrera.cardio_m.ui.activity.ProfileSetupActivity
import ru.garrera.ritmer.R

class LoginFragment : BaseFragment(), TextWatcher {
    /**
     * This default path is sent with every login until showCaptcha replaces it.
     */
    private var pathCaptcha = "\\/captcha\\/e1a1949e8f8b6f6e67b0172b2df039c9.jpg"

    override var parentId: Int = 1001
    override val fragmentId: Int = 1002
    override var homeButton: Int = 1
    override var titleId: Int = R.string.log_in
    /**
     * Other code can read the listener, but only this fragment assigns it.
     */
    var listener: InteractionListener? = null
        private set

    interface InteractionListener {
        fun onWelcomeRegisterButtonClick()
        fun onResetPasswordClick()
        fun onDoLoginClick(phone: String, password: String, captcha: String, captchaPath: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resetPasswordButton.setOnClickListener {
            listener?.onResetPasswordClick()
        }

        sendButton.setOnClickListener {
            sendAction()
        }

        // Only the keyboard's send action submits. Any other action returns false, so the default
        // editor handling still runs.
        passwordEditText.setOnEditorActionListener { _, actionId, _ ->

            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendAction()
                true
            } else {
                false
            }
        }

        phoneEditText.setOnEditorActionListener { _, _, _ ->
            false
        }

        registerButton.setOnClickListener {
            listener?.onWelcomeRegisterButtonClick()
        }

        phoneEditText.addTextChangedListener(this)
        passwordEditText.addTextChangedListener(this)
        // Registering the phone field lets the layout compute fullNumber and isValidFullNumber,
        // which are used by the watcher and by sendAction.
        countryCodeLayout.registerCarrierNumberEditText(phoneEditText)
    }

    override fun onResume() {
        // Clearing the fields triggers afterTextChanged, so the send button is disabled again
        // whenever the screen returns, for example after coming back from password reset.
        passwordEditText.setText("")
        phoneEditText.setText("")
        super.onResume()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listener = (activity as ProfileSetupActivity).mProfileSetupPresenter as InteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun afterTextChanged(editable: Editable?) {
        // Safe calls cover the watcher firing while views are absent. For example, a valid number
        // with password "a" enables the button, and erasing the password disables it.
        sendButton?.run {
            val countryCodeIsValid = countryCodeLayout.isValidFullNumber
            isEnabled = countryCodeIsValid && (passwordEditText?.length() != 0)
        }
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Called by the presenter. The base address comes from the "ritmer.backend" system property,
     * or the fallback when it is unset, and the path is appended. The image is resized to 400x200.
     * Any exception, such as views not yet created, is printed and swallowed.
     */
    fun showCaptcha(path: String) {
        try {
            pathCaptcha = path
            captchaForLogin.visibility = View.VISIBLE
            enterCaptchaTextInputLogin.visibility = View.VISIBLE
            Picasso.get()
                    .load((System.getProperty("ritmer.backend") ?: "https://portal.example") + path)
                    .resize(400, 200)
                    .into(captchaForLogin)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendAction() {
        // The number is read before validation. An invalid number only shows an error and sends
        // nothing. The captcha text is sent even when its field is hidden, usually empty.
        val phoneNumber = countryCodeLayout.fullNumber
        val password = passwordEditText.text.toString()
        if (!countryCodeLayout.isValidFullNumber) {
            phoneTextInput.error = getString(R.string.phone_enter_error)
        } else {
            phoneTextInput.isErrorEnabled = false
            listener?.onDoLoginClick(
                    phoneNumber,
                    password,
                    enterCaptchaEditTextLogin.text.toString(),
                    pathCaptcha
            )
        }
    }
}
