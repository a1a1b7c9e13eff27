/*
 * Runs the password-restore confirmation step, where the user enters an SMS code, a new password
 * and, when asked, a captcha. The input is checked and then handed to a ConfirmListener, which is
 * the presenter of the hosting activity. A 60-second CountDownTimer disables the resend button and
 * shows the seconds left, then enables it again when it finishes. showCaptcha is called from
 * outside to reveal and load a captcha image, and it stores the image path so that both listener
 * calls send it. Neither action does anything until phone has been set.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.fragment_confirm_password_code.*

import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.activity.ProfileSetupActivity
import ru.garrera.ritmer.R

class ConfirmPasswordCodeFragment : BaseFragment() {

    override var parentId: Int = 1002

    override val fragmentId: Int = 1011

    override var homeButton: Int = 1

    override var titleId: Int = R.string.restore_pass_title

    var phone: String = ""
    private var timer: CountDownTimer? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  = inflater.inflate(R.layout.fragment_confirm_password_code,container,false)

    var listener: ConfirmListener? = null
        private set

    /**
     * Path sent with every listener call, replaced whenever showCaptcha runs.
     */
    var pathCaptcha : String = "\\/captcha\\/e1a1949e8f8b6f6e67b0172b2df039c9.jpg"
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancels any timer left from an earlier view of this fragment before a new countdown
        // starts.
        timer?.cancel()
        startTimer()
        confirmPassCodeButton.setOnClickListener { sendConfirm() }
        resendPassCodeButton.setOnClickListener {

            // A resend restarts the countdown first, then asks the listener for a new code with
            // the current captcha text.
            if (phone.isNotEmpty()) {
                startTimer()
                listener?.onResendCodePassword(phone, enterCaptchaEditText.text.toString(), pathCaptcha)
            }
        }
        try {
            passwordEditText
                    .setOnEditorActionListener { _, id, _ ->
                        when (id) {
                            EditorInfo.IME_ACTION_SEND -> {
                                sendConfirm()
                                true
                            }
                            else -> {
                                false
                            }
                        }
                    }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Takes the listener from the presenter of the hosting activity. Only these two activity
        // types are handled, and the casts assume their presenters implement ConfirmListener.
        if (activity is ProfileSetupActivity) {
            listener = (activity as ProfileSetupActivity).mProfileSetupPresenter as ConfirmListener
        } else {
            listener = (activity as MainActivity).mainPresenter as ConfirmListener
        }

    }

    override fun onDetach() {
        super.onDetach()
        // Once cleared, the listener?.calls do nothing until the fragment is attached again.
        listener = null
    }

    override fun onDestroyView() {
        // Stops the timer so onTick and onFinish do not touch views of a destroyed layout.
        timer?.cancel()
        super.onDestroyView()
    }

    private fun startTimer() {
        // A new countdown starts only while the button is enabled, so no second timer starts
        // during a running countdown.
        if(resendPassCodeButton.isEnabled) {
            timer?.cancel()
            timer = object : CountDownTimer(60000, 1000) {
                override fun onFinish() {
                    try {
                        resendPassCodeButton.isEnabled = true
                        resendPassCodeButton.refreshDrawableState()
                        resendPassCodeButton.text = activity?.getString(R.string.resend_sms_code)
                        resendPassCodeButton.refreshDrawableState()
                    } catch (ex: Exception) {
                        Log.e(javaClass.simpleName, ex.message)
                    }
                }

                override fun onTick(p0: Long) {
                    try {
                        resendPassCodeButton.isEnabled = false
                        resendPassCodeButton.refreshDrawableState()
                        // p0 is the milliseconds remaining, and integer division floors it, so
                        // 45999 shows "45".
                        resendPassCodeButton.text = (p0 / 1000).toString()
                    } catch (ex: Exception) {
                        Log.e(javaClass.simpleName, ex.message)
                    }
                }
            }
            timer?.start()
        }
    }

    private fun sendConfirm() {
        val code = codedEditText.text.toString()
        val password = newPasswordEditText.text.toString()

        // Checks run in order: an empty code is flagged first, and the password is checked only
        // when a code is present. A request goes out only when both pass.
        if (phone.isNotEmpty())
            if (code.isEmpty())
                codedEditText.error = getString(R.string.empty_code)
            else if (!checkPassword(password))
                newPasswordEditText.error = getString(R.string.simple_requirements_password)
            else listener?.onDoChangePassword(phone, code, password, enterCaptchaEditText.text.toString(), pathCaptcha)
    }

    interface ConfirmListener {
        fun onDoChangePassword(phone: String, code: String, password: String, captcha: String?, captchaPath: String)
        fun onResendCodePassword(phone: String, captcha: String,pathCaptcha: String)
    }

    /**
     * Accepts any password with six or more characters, so "abc123" passes and "abc12" fails.
     */
    private fun checkPassword(password: String): Boolean = password.length >= 6

    fun showCaptcha(path: String) {
        pathCaptcha = path
        captchaForConfirmCode.visibility = View.VISIBLE
        enterCaptchaTextInput.visibility = View.VISIBLE
        // The image host comes from the "ritmer.backend" system property when it is set, otherwise
        // from the fixed default. The path is appended to it, and the image is resized to 400 by
        // 200.
        Picasso.get().load((System.getProperty("ritmer.backend") ?: "https://cabinet.example") + path).resize(400, 200).into(captchaForConfirmCode)
        resendPassCodeButton.isEnabled = true
    }
}
