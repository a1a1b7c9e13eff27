/*
 * Shows the SMS-code confirmation screen, with an optional captcha and a 60-second countdown
 * before a code can be requested again, and hands each request to an InteractionListener taken
 * from the hosting ProfileSetupActivity's presenter. The check button and the keyboard send action
 * both go through sendCheckSms. The repeat button sends the captcha text together with
 * pathCaptcha, which showCaptcha replaces. The countdown runs on its own thread and posts label
 * updates to the UI thread. It shares the volatile flag and the timer reference with the UI thread
 * so that an older thread can tell it has been superseded.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.AppCompatEditText
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import ru.garrera.cardio_m.ui.activity.ProfileSetupActivity
import ru.garrera.cardio_m.ui.view.CenteredIconButton
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.show
import ru.garrera.ritmer.R

class SmsConfirmationFragment : BaseFragment() {

    /**
     * Assigned in onActivityCreated and cleared in onDetach, and every call uses ?., so clicks
     * made while it is null are ignored.
     */
    var listener: InteractionListener? = null
        private set
    override var parentId: Int = 1001
    override val fragmentId: Int = 1007
    override var homeButton: Int = 1
    override var titleId: Int = R.string.sms_confirm_fragment_title



    /**
     * Sent with every check and resend request until showCaptcha stores the path the server gave.
     */
    var pathCaptcha = "\\/captcha\\/e1a1949e8f8b6f6e67b0172b2df039c9.jpg"
        private set

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sms_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CenteredIconButton>(R.id.checkSmsCodeButton).setOnClickListener {
            sendCheckSms()
        }
        // Only IME_ACTION_SEND is consumed, and other actions return false so the editor's default
        // handling still runs.
        requireView().findViewById<AppCompatEditText>(R.id.smsCodeEditText).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    sendCheckSms()
                    return@setOnEditorActionListener true
                }
                else -> return@setOnEditorActionListener false
            }
        }
        requireView().findViewById<Button>(R.id.repeatSmsCodeButton).setOnClickListener {
            // The captcha field is read even while it is hidden, so its text can be empty.
            listener?.repeatCodeSend(requireView().findViewById<EditText>(R.id.enterCaptchaEditTextSms).text.toString(),pathCaptcha)
        }
    }

    /**
     * Assigned on the UI thread and read by the countdown thread, which compares it with itself to
     * decide whether to keep running.
     */
    @Volatile
    private lateinit var timer: Thread
    @Volatile
    private var isCountDownTimerEnable = false

    fun startCountDownTimer() {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                requireView().findViewById<Button>(R.id.repeatSmsCodeButton).hide()
                requireView().findViewById<TextView>(R.id.countDownLabel).show()
                // The flag stops a second countdown thread from starting while one is active, so
                // repeated calls only switch which view is visible.
                if (!isCountDownTimerEnable) {
                    isCountDownTimerEnable = true
                    timer = initTimer()
                    timer.start()
                }
            }
        })
    }

    fun showTimer() {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                if (isCountDownTimerEnable) requireView().findViewById<Button>(R.id.repeatSmsCodeButton).show()
                else requireView().findViewById<TextView>(R.id.countDownLabel).show()
            }
        })
    }

    fun stopCountDownTimer() {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                // Clearing the flag makes the running thread's loop end within at most one sleep
                // of a second.
                isCountDownTimerEnable = false
                requireView().findViewById<Button>(R.id.repeatSmsCodeButton).show()
                requireView().findViewById<TextView>(R.id.countDownLabel).hide()
                initTimer()
            }
        })
    }

    // Counts down 60 seconds while enabled, then resets the countdown UI
    private fun initTimer(): Thread = Thread(Runnable {
        // Kept so this thread can tell whether a newer one has replaced it: if a stop and a start
        // happen within one second, the old thread sees timer !== current and exits without
        // touching the new countdown.
        val current = Thread.currentThread()
        var seconds = (60).toLong()
        // Starting at 60, the label shows "01:00", then "00:59", down to "00:01", and the loop
        // ends when seconds reaches 0.
        while (seconds != 0L && isCountDownTimerEnable && timer === current) {
            if (isCountDownTimerEnable) {
                if (view != null) {
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            view?.findViewById<TextView>(R.id.countDownLabel)?.text =
                                DateUtils.formatElapsedTime(seconds)
                        }
                    })
                }
                Thread.sleep(1000L)
                seconds -= 1
            }
        }
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                // Only the thread that is still current resets the UI, and stopCountDownTimer is
                // skipped without a view because it calls requireView, which would throw.
                if (timer === current) {
                    if (view != null) stopCountDownTimer() else isCountDownTimerEnable = false
                }
            }
        })
    })

    /**
     * pathCaptcha is updated before anything that can fail, and any exception, such as requireView
     * with no view, is printed and swallowed.
     */
    fun showCaptcha(path: String) {
        try {
            pathCaptcha = path
            requireView().findViewById<ImageView>(R.id.captchaForConfirmSms).visibility = View.VISIBLE
            requireView().findViewById<TextInputLayout>(R.id.enterCaptchaTextInputSms).visibility = View.VISIBLE
            // The URL is the ritmer.backend system property, or the fallback host, followed by the
            // path, and the image is resized to 400 by 200 pixels.
            Picasso.get()
                .load((System.getProperty("ritmer.backend") ?: "https://cabinet.example") + path)
                .resize(400, 200)
                .into(requireView().findViewById<ImageView>(R.id.captchaForConfirmSms))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendCheckSms() {
        val smsCode = requireView().findViewById<AppCompatEditText>(R.id.smsCodeEditText).text.toString()
        // Codes shorter than 5 characters only set an error and send nothing, so "1234" is
        // rejected and "12345" goes through.
        if (smsCode.length < 5) requireView().findViewById<TextInputLayout>(R.id.smsCodeTextInput).error =
            getString(R.string.to_short_code)
        else {
            // Removes any error left from an earlier short code before sending.
            requireView().findViewById<TextInputLayout>(R.id.smsCodeTextInput).isErrorEnabled = false
            listener?.onCheckCodeClick(smsCode, requireView().findViewById<EditText>(R.id.enterCaptchaEditTextSms).text.toString(),pathCaptcha)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The casts throw if the host is not a ProfileSetupActivity or its presenter does not
        // implement InteractionListener.
        listener = (activity as ProfileSetupActivity).mProfileSetupPresenter as InteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    interface InteractionListener {
        /**
         * code defaults to null, and this fragment never passes it.
         */
        fun repeatCodeSend(captcha: String, captchaPath: String, code: String? = null)
        fun onCheckCodeClick(smsCode: String,captchaCode: String,captchaPath:String)
    }
}
