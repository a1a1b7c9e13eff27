/*
 * Asks for a password reset by phone together with a captcha answer. When SharedPreference holds
 * no phone, the user types one into a country-code picker and it is validated before sending. When
 * a phone is saved, the input is hidden and the saved phone is used. The send button and the
 * keyboard send action both run restorePasswordSend, which passes the phone, the captcha text and
 * the current captcha path to onDoResetPassword. showCaptcha reveals the captcha image and input
 * and records the path used by later requests.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_restore_password.view.*
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.activity.ProfileSetupActivity
import ru.garrera.ritmer.R

class PasswordRestoreFragment : BaseFragment() {


    override var titleId: Int = R.string.restore_pass_title

    override var parentId: Int = 1002

    override val fragmentId: Int
        get() = 1004

    override var homeButton: Int = 1

    var listener: InteractionListener? = null
        private set
    /**
     * Sent with every reset request until showCaptcha replaces it.
     */
    var pathCaptcha: String = "\\/captcha\\/e1a1949e8f8b6f6e67b0172b2df039c9.jpg"
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_restore_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().sendButton.setOnClickListener { restorePasswordSend() }
        // The phone input is only needed when no phone is saved yet
        if (SharedPreference.phone.isNullOrEmpty()) {
            requireView().phoneEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    restorePasswordSend()
                    return@setOnEditorActionListener true
                }
                false
            }
            // Lets the picker read this field, so fullNumber and isValidFullNumber reflect the
            // selected country code plus the typed digits.
            requireView().countryCodeLayout.registerCarrierNumberEditText(requireView().phoneEditText)
        } else {
            requireView().phoneTextLayout.visibility = View.GONE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The listener is the profile setup presenter when hosted by ProfileSetupActivity, and the
        // MainActivity presenter otherwise. Any other host fails the cast.
        listener = (if (activity is ProfileSetupActivity) {
            (activity as ProfileSetupActivity).mProfileSetupPresenter as InteractionListener
        } else {
            (activity as MainActivity).mainPresenter as InteractionListener
        })
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface InteractionListener {
        fun onDoResetPassword(phone: String, numberString: String, captcha: String)
    }

    fun showCaptcha(path: String) {
        // Any exception is printed and swallowed, whether from requireView with no view or from
        // the image request. pathCaptcha is assigned first, so it can change even when the image
        // never shows.
        try {
            pathCaptcha = path
            requireView().captchaForSendCode.visibility = View.VISIBLE
            requireView().enterCaptchaTextInputRestore.visibility = View.VISIBLE
            // The base is the system property's value, or a fixed default when the property is
            // unset. The path is appended with no separator added, and the image is resized to 400
            // by 200 pixels.
            Picasso.get().load((System.getProperty("ritmer.backend") ?: "https://cabinet.example") + path)
                    .resize(400, 200)
                    .into(requireView().captchaForSendCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun restorePasswordSend() {
        if (SharedPreference.phone.isNullOrEmpty()) {
            validatePhone(requireView().countryCodeLayout.isValidFullNumber) {
                // onDoResetPassword receives the full number, then the typed captcha answer, then
                // the captcha path, in that order. This happens only after validatePhone accepts
                // the number.
                listener?.onDoResetPassword(requireView().countryCodeLayout.fullNumber,
                        requireView().enterCaptchaEditTextRestore.text.toString(),
                        pathCaptcha)
            }
        } else {
            val phone = SharedPreference.phone!!
            listener?.onDoResetPassword(phone,
                    requireView().enterCaptchaEditTextRestore.text.toString(),
                    pathCaptcha)
        }
    }

    /**
     * For an invalid number, shows the error on phoneTextInput and skips function. For a valid
     * one, clears the error state first and then runs function.
     */
    private fun validatePhone(correct: Boolean, function: () -> Unit) {
        if (!correct) {
            requireView().phoneTextInput.error = getString(R.string.phone_enter_error)
        } else {
            requireView().phoneTextInput.isErrorEnabled = false
            function.invoke()
        }
    }
}
