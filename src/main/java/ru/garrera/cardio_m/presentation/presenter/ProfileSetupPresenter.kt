/*
 * Runs the sign-in and onboarding screens: login, registration with SMS confirmation, password
 * reset, the profile-details or observer-link step that follows registration, and the shop and
 * callback screens. One instance of each fragment is held, and the presenter moves between them
 * with viewState.setActiveFragment while acting as every fragment's listener. Registration
 * collects input in newUser, calls createUser and shows SMS confirmation; a confirmed code saves
 * the access token, and saveTokens then fetches the current user, stores it in SharedPreference
 * and the database, and opens the main activity. Login calls getToken and then currentUser, and an
 * access_dined failure sends the user back to SMS confirmation. Every network call goes through
 * apiRequest, with a success lambda and an error lambda that receives a string resource id and a
 * captcha string.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.os.Handler
import android.util.Log
import com.arellomobile.mvp.InjectViewState
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.dagger.modules.RetrofitModule
import ru.garrera.cardio_m.model.ConfirmRegistrationModel
import ru.garrera.cardio_m.model.Database
import ru.garrera.cardio_m.model.EmailCallbackModel
import ru.garrera.cardio_m.model.PhoneCallbackModel
import ru.garrera.cardio_m.model.ResetPasswordRequest
import ru.garrera.cardio_m.model.SmsCodeConfirmRequest
import ru.garrera.cardio_m.model.SmsCodeResendRequest
import ru.garrera.cardio_m.model.UserLoginRequest
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.network.AuthApi
import ru.garrera.cardio_m.network.CardioApi
import ru.garrera.cardio_m.network.MY_CLIENT_ID
import ru.garrera.cardio_m.network.MY_CLIENT_SECRET
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.presentation.view.ProfileSetupView
import ru.garrera.cardio_m.ui.fragment.AdditionalInfoFragment
import ru.garrera.cardio_m.ui.fragment.ConfirmPasswordCodeFragment
import ru.garrera.cardio_m.ui.fragment.EmailSendCompleteFragment
import ru.garrera.cardio_m.ui.fragment.EmailSendFragment
import ru.garrera.cardio_m.ui.fragment.ListShopManualFragment
import ru.garrera.cardio_m.ui.fragment.LoginFragment
import ru.garrera.cardio_m.ui.fragment.ObserverAddFragment
import ru.garrera.cardio_m.ui.fragment.PasswordRestoreFragment
import ru.garrera.cardio_m.ui.fragment.PhoneSendCompleteFragment
import ru.garrera.cardio_m.ui.fragment.PhoneSendFragment
import ru.garrera.cardio_m.ui.fragment.RegisterFragment
import ru.garrera.cardio_m.ui.fragment.ShopManualFragment
import ru.garrera.cardio_m.ui.fragment.SmsConfirmationFragment
import ru.garrera.cardio_m.ui.fragment.TermsFragment
import ru.garrera.cardio_m.ui.fragment.WelcomeFragment
import ru.garrera.cardio_m.util.TokenUtil
import ru.garrera.cardio_m.util.formatPhone
import ru.garrera.ritmer.R

/**
 * Every fragment listener interface is implemented here, so each screen reports clicks to this one
 * presenter, and all navigation and shared registration state stay in this class.
 */
@InjectViewState
class ProfileSetupPresenter : BasePresenter<ProfileSetupView>(),
        AdditionalInfoFragment.InteractionListener,
        ConfirmPasswordCodeFragment.ConfirmListener,
        EmailSendFragment.InteractionListener,
        ListShopManualFragment.InteractionListener,
        LoginFragment.InteractionListener,
        ObserverAddFragment.InteractionListener,
        PasswordRestoreFragment.InteractionListener,
        PhoneSendFragment.InteractionListener,
        RegisterFragment.InteractionListener,
        ShopManualFragment.InteractionListener,
        SmsConfirmationFragment.InteractionListener,
        WelcomeFragment.InteractionListener {
    /**
     * Each screen is created once with the presenter, and the same instance is shown again on
     * every visit. Calls such as showCaptcha, startCountDownTimer or setting phone therefore reach
     * the instance that setActiveFragment displays.
     */
    private val confirmPasswordCodeFragment = ConfirmPasswordCodeFragment()
    internal val smsCodeConfirmationFragment = SmsConfirmationFragment()
    private val restorePasswordFragment = PasswordRestoreFragment()
    private val additionalInfoFragment = AdditionalInfoFragment()
    private val addObserverFragment = ObserverAddFragment().apply { parentId = 5 }
    private val registerFragment = RegisterFragment()
    private val shopManualFragment = ShopManualFragment()
    private val listShopManualFragment = ListShopManualFragment()
    private val welcomeFragment = WelcomeFragment()
    private val phoneSendFragment = PhoneSendFragment()
    private val emailSendFragment = EmailSendFragment()
    private val phoneSendCompleteFragment = PhoneSendCompleteFragment()
    private val emailSendCompleteFragment = EmailSendCompleteFragment()
    private val loginFragment = LoginFragment()
    private val termsFragment = TermsFragment()
    /**
     * Holds registration input from onContinueClick, and login also copies credentials into it
     * when an account still needs SMS confirmation. onCheckCodeClick reads phone and password with
     * !!, so one of those two paths must run first.
     */
    internal val newUser = UserModel()
    /**
     * Set by register to the next-screen callback chosen in onContinueClick; this class only
     * assigns it.
     */
    var onSuccessfulCodeEnter: (() -> Unit)? = null
    /**
     * Filled when currentUser succeeds in login or saveTokens. onAdditionalInfoContinueClick
     * dereferences its id with !!, so that step depends on an earlier successful fetch.
     */
    var registeredUser: UserModel? = null

    @Inject
    lateinit var database: Database
    @Inject
    lateinit var app: App
    @Inject
    lateinit var cardioApi: CardioApi
    @Inject
    lateinit var authApi: AuthApi

    fun sendPhoneComplete() =
            viewState.setActiveFragment(phoneSendCompleteFragment)

    fun sendEmailComplete() =
            viewState.setActiveFragment(emailSendCompleteFragment)

    /**
     * Fills the lateinit fields below. Property initializers run in textual order, so the
     * fragments above already exist, and no injected field may be used before this block has run.
     */
    init {
        App.appComponent.inject(this)
    }

    /**
     * Confirms the registration code using the phone and password kept in newUser, plus the client
     * credentials and any captcha. On success the token is stored, the resend countdown stops, and
     * saveTokens finishes by loading the user and opening the main activity.
     */
    override fun onCheckCodeClick(smsCode: String, captcha: String, captchaPath: String) {
        viewState.showProgressDialog()
        val phone = newUser.phone!!
        val password = newUser.password!!
        return apiRequest(
                cardioApi.confirmSmsCode(ConfirmRegistrationModel(smsCode, phone, password, MY_CLIENT_ID, MY_CLIENT_SECRET, captchaPath, captcha)),
                {
                    TokenUtil.saveAccessToken(it.token_data!!)
                    viewState.cancelProgressDialog()
                    smsCodeConfirmationFragment.stopCountDownTimer()
                    saveTokens(newUser.phone!!)
                },
                { errorCode, captchaImage ->
                    when {
                        // A captcha demand shows the captcha image on the SMS screen.
                        errorCode == R.string.captcha_required && captchaImage.isNotEmpty() -> {
                            viewState.cancelProgressDialog()
                            smsCodeConfirmationFragment.showCaptcha(captchaImage)
                        }
                        else -> {
                            viewState.cancelProgressDialog()
                            // already_add is reported as usernameExist here, while
                            // onAddObserverClick maps the same code to a different message.
                            if (errorCode == R.string.already_add) {
                                viewState.showSnackBarMessage(R.string.usernameExist)
                            } else {
                                viewState.showSnackBarMessage(errorCode)
                            }
                        }
                    }
                })
    }

    override fun repeatCodeSend(captcha: String, captchaPath: String, phone: String?) {
        viewState.showProgressDialog()
        // Picks the first non-null phone: the argument, then newUser.phone, then the stored
        // appUserPhone, and otherwise an empty string. The login fallback passes the phone
        // explicitly, so the argument wins there.
        val phoneNumber = phone ?: newUser.phone ?: SharedPreference.appUserPhone ?: ""
        return apiRequest(
                cardioApi.resendSmsCode(SmsCodeResendRequest(phoneNumber)),
                {
                    viewState.cancelProgressDialog()
                    // A successful resend restarts the countdown on the SMS screen.
                    smsCodeConfirmationFragment.startCountDownTimer()
                },
                { errorCode: Int, _ ->
                    viewState.cancelProgressDialog()
                    viewState.showSnackBarMessage(errorCode)
                })
    }

    /**
     * The phone doubles as the username. The chosen next screen is not shown now: register stores
     * the lambda in onSuccessfulCodeEnter, with true leading to additional info and false to
     * adding an observer.
     */
    override fun onContinueClick(name: String, phone: String, password: String, howUser: Boolean) {
        newUser.username = phone
        newUser.name = name
        newUser.phone = phone
        newUser.password = password
        register {
            when (howUser) {
                true -> viewState.setActiveFragment(additionalInfoFragment)
                false -> viewState.setActiveFragment(addObserverFragment)
            }
        }
    }


    /**
     * Requests a reset code. Only a response whose ms is "ok" opens the code-entry screen, and any
     * other success body leaves the screen unchanged. The phone is handed to that screen so later
     * calls can reuse it.
     */
    override fun onDoResetPassword(phone: String, captcha: String, captchaPath: String) {
        viewState.hideKeyboard()
        return apiRequest(
                cardioApi.resetPassword(ResetPasswordRequest(phone, captchaPath, captcha)),
                {
                    if (it.ms != null && it.ms == "ok") {
                        viewState.setActiveFragment(confirmPasswordCodeFragment)
                        confirmPasswordCodeFragment.phone = phone
                    }
                },
                { errorCode, captchaImage ->
                    when {
                        // On a captcha demand the image goes to the restore screen, which
                        // stays active so the captcha can be entered.
                        errorCode == R.string.captcha_required && captchaImage.isNotEmpty() -> {
                            restorePasswordFragment.showCaptcha(captchaImage)
                            viewState.setActiveFragment(restorePasswordFragment)
                        }
                        else -> viewState.showSnackBarMessage(errorCode)
                    }
                })
    }

    override fun onResetPasswordClick() = viewState.setActiveFragment(restorePasswordFragment)

    /**
     * A finished login opens the main activity, and a non-empty captcha string is shown on the
     * login screen.
     */
    override fun onDoLoginClick(phone: String, password: String, captcha: String, captchaPath: String) = login(phone, password, captcha, captchaPath, { viewState.openMainActivity() }, { loginFragment.showCaptcha(it) })

    /**
     * Login takes two steps: getToken stores the access token, then currentUser loads the profile.
     * The callbacks are optional, so callers may leave out either reaction.
     */
    private fun login(phone: String, password: String, captcha: String?, captchaPath: String?, onLoginComplete: (() -> Unit)? = null, onLoginError: ((clearPath: String) -> Unit)? = null) {
        // Any exception from showing the progress dialog is printed and ignored, so the request is
        // still sent.
        try {
            viewState.showProgressDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        apiRequest(
                authApi.getToken(UserLoginRequest(phone, password, captchaPath, captcha)),
                { token ->
                    TokenUtil.saveAccessToken(token)
                    apiRequest(
                            authApi.currentUser(),
                            { user ->
                                registeredUser = user
                                // The role becomes ROLE_DOCTOR only if roles contain it; otherwise
                                // it is ROLE_PATIENT. For example, ["ROLE_USER","ROLE_DOCTOR"]
                                // gives ROLE_DOCTOR, while null roles give ROLE_PATIENT.
                                SharedPreference.userRole = user.roles?.firstOrNull { it == "ROLE_DOCTOR" }
                                        ?: "ROLE_PATIENT"
                                SharedPreference.appUserId = user.id
                                // The server phone is formatted before storing, and !! throws if
                                // the user has none. SharedPreference.phone below keeps the phone
                                // exactly as it was typed.
                                SharedPreference.appUserPhone = formatPhone(user.phone!!)
                                SharedPreference.setAppUsername(user.username)
                                SharedPreference.setCurrentUserId(user.id)
                                SharedPreference.phone = phone
                                database.createOrUpdateSync(user)
                                viewState.cancelProgressDialog()
                                onLoginComplete?.invoke()
                            },
                            { errorCode, _ -> if (errorCode == R.string.access_dined) {
                                // An access_dined answer from currentUser is handled as an account
                                // still waiting for confirmation. The credentials are copied into
                                // newUser so onCheckCodeClick can send them once the code is
                                // entered.
                                newUser.phone = phone
                                newUser.password = password
                                viewState.setActiveFragment(smsCodeConfirmationFragment)
                                // postDelayed waits this many milliseconds, taken from the
                                // fragment animation duration resource, after switching screens
                                // before resending the code and showing the timer. Handler() binds
                                // to the calling thread's looper.
                                val delay = app.resources.getInteger(R.integer.fragment_animation_duration).toLong()
                                Handler().postDelayed({
                                    SharedPreference.appUserPhone = phone
                                    // The explicit phone wins the fallback chain in
                                    // repeatCodeSend, which shows its own progress dialog and
                                    // sends no captcha.
                                    repeatCodeSend("", "", phone)
                                    smsCodeConfirmationFragment.showTimer()
                                }, delay)
                                viewState.cancelProgressDialog()
                            } else {
                                viewState.cancelProgressDialog()
                                onError(errorCode)
                            }
                            })
                },
                { errorCode, clearPath ->
                    if (clearPath.isNotEmpty()) {
                        onLoginError?.invoke(clearPath)
                    }
                    viewState.cancelProgressDialog()
                    when {
                        errorCode != R.string.captcha_required -> onError(errorCode)
                        else -> onError(R.string.write_captcha)
                    }
                })
    }

    /**
     * Repeats the profile persistence from login, but leaves userRole unchanged, and stores the
     * given phone as SharedPreference.phone. It opens the main activity and then dismisses the
     * dialog left by onCheckCodeClick.
     */
    private fun saveTokens(phone: String) =
            apiRequest(
                    authApi.currentUser(),
                    {
                        registeredUser = it
                        SharedPreference.appUserId = it.id
                        SharedPreference.appUserPhone = formatPhone(it.phone!!)
                        SharedPreference.setAppUsername(it.username)
                        SharedPreference.setCurrentUserId(it.id)
                        SharedPreference.phone = phone
                        database.createOrUpdateSync(it)
                        viewState.openMainActivity()
                        viewState.cancelProgressDialog()
                    },
                    { errorCode, _ ->
                        viewState.cancelProgressDialog()
                        onError(errorCode)
                    })

    /**
     * Errors from the login paths appear in a dialog, while most other handlers use a snackbar.
     */
    internal fun onError(errorCode: Int) = viewState.showErrorDialog(errorCode)

    override fun onWelcomeLoginButtonClick() = viewState.setActiveFragment(loginFragment)

    override fun onWelcomeRegisterButtonClick() = viewState.setActiveFragment(registerFragment)

    override fun onShopButtonClick() = viewState.setActiveFragment(shopManualFragment)

    override fun openShopFragment() = viewState.setActiveFragment(listShopManualFragment)

    override fun onAdditionalInfoContinueClick(weight: Int, height: Int, birthday: Date, isMale: Boolean) {
        // Without stored credentials there has been no registration, so no request is sent.
        if (newUser.phone == null || newUser.password == null) {
            viewState.showSnackBarMessage(R.string.login_or_password_not_entered)
            return
        }
        viewState.showProgressDialog()
        val body = JsonObject().apply {
            // The birth date uses the network date format with Locale.US, so digits and month
            // names do not follow the device language.
            addProperty("birth_date", SimpleDateFormat(RetrofitModule.NETWORK_DATE_FORMAT, Locale.US).format(birthday))
            addProperty("weight", weight)
            addProperty("height", height)
            // Gender is sent as "m" or "f".
            addProperty("gender", if (isMale) "m" else "f")
        }
        apiRequest(
                authApi.updateUser(registeredUser!!.id!!, body),
                {
                    viewState.cancelProgressDialog()
                    viewState.hideKeyboard()
                    viewState.openMainActivity()
                },
                { errorCode: Int, _ ->
                    viewState.cancelProgressDialog()
                    viewState.hideKeyboard()
                    viewState.showSnackBarMessage(errorCode)
                })

    }

    /**
     * Sends the whole newUser model. On success the SMS screen opens, the follow-up callback is
     * stored, and the countdown starts after the animation delay so it begins once the screen is
     * visible.
     */
    private fun register(onLoginComplete: (() -> Unit)) {
        viewState.showProgressDialog()
        apiRequest(
                authApi.createUser(newUser),
                {
                    viewState.cancelProgressDialog()
                    viewState.setActiveFragment(smsCodeConfirmationFragment)
                    onSuccessfulCodeEnter = onLoginComplete
                    val delay = app.resources.getInteger(R.integer.fragment_animation_duration).toLong()
                    Handler().postDelayed({
                        smsCodeConfirmationFragment.startCountDownTimer()
                    }, delay)
                },
                { errorCode, _ ->
                    viewState.cancelProgressDialog()
                    viewState.showSnackBarMessage(errorCode)
                })
    }

    /**
     * Links the new account to a patient by phone through a chain of calls: look up the id,
     * request observing, reload the waiting list, record the request, store atlasId and open the
     * main activity. If the looked-up id is null, the chain stops and nothing is shown.
     */
    override fun onAddObserverClick(observingPhone: String) {
        viewState.hideKeyboard()
        // Observers do not keep the body data, so these fields are cleared on newUser.
        newUser.birth_date = null
        newUser.weight = null
        newUser.height = null
        // This local lambda shadows the onError method, so onError(errorCode, "") further down
        // calls the lambda and shows a snackbar, not a dialog.
        val onError: (Int, String) -> Unit = { errorCode: Int, _: String ->
            viewState.showSnackBarMessage(errorCode)
        }
        // For the observing request, already_add means a request was already sent.
        val onErrorAdd: (Int, String) -> Unit = { errorCode: Int, _: String ->
            viewState.cancelProgressDialog()
            if (errorCode == R.string.already_add) {
                viewState.showSnackBarMessage(R.string.already_send_request)
            } else {
                viewState.showSnackBarMessage(errorCode)
            }
        }
        apiRequest(
                cardioApi.getUserIdByUsername(observingPhone),
                { patient ->
                    if (patient.id != null) {
                        apiRequest(
                                cardioApi.requestObserving(patient.id!!),
                                {
                                    apiRequest(
                                            cardioApi.getWaitingPatients(),
                                            { waitingUsers ->
                                                try {
                                                    for (model in waitingUsers.items!!) {
                                                        Log.i((javaClass.simpleName), "onAddObserverClick: waitingUsers = $model")
                                                    }
                                                    if (waitingUsers.items.size > 0) {
                                                        waitingUsers.items.last()
                                                    } else {
                                                        throw Exception("fix it")
                                                    }
                                                } catch (e: Exception) {
                                                    throw e
                                                }.apply {
                                                    // The last waiting entry is added to
                                                    // registeredUser's waitingPatients inside the
                                                    // database block; when registeredUser is null the
                                                    // safe call adds nothing.
                                                    database {
                                                        registeredUser?.waitingPatients?.add(waitingUsers.items.last())
                                                    }
                                                }
                                                // The id saved as atlasId is the patient found by
                                                // phone, not the waiting-list entry.
                                                SharedPreference.atlasId = patient.id
                                                viewState.openMainActivity()
                                            },
                                            onError)
                                },
                                onErrorAdd)
                    }
                },
                { errorCode: Int, _: String ->
                    if (errorCode == R.string.not_found) {
                        // An unknown phone gets a dedicated dialog that receives the number
                        // entered.
                        viewState.showAddObserverErrorDialog(observingPhone)
                    } else {
                        onError(errorCode, "")
                    }
                })
    }

    /**
     * Sends the SMS code, phone and new password together. On success the user is told the
     * password changed, and pressBack returns to the previous screen.
     */
    override fun onDoChangePassword(phone: String, code: String, password: String, captcha: String?, captchaPath: String) {
        viewState.hideKeyboard()
        return apiRequest(
                cardioApi.confirmCode(SmsCodeConfirmRequest(code, phone, password, captchaPath, captcha ?: "")),
                {
                    viewState.showSnackBarMessage(R.string.password_updated)
                    viewState.pressBack()
                },
                { errorCode, captchaImage ->
                    when {
                        errorCode == R.string.captcha_required && captchaImage.isNotEmpty() -> confirmPasswordCodeFragment.showCaptcha(captchaImage)
                        else -> viewState.showSnackBarMessage(errorCode)
                    }
                })
    }

    /**
     * Uses the same reset endpoint as onDoResetPassword, but stays on the code-entry screen and
     * shows captchas there.
     */
    override fun onResendCodePassword(phone: String, captcha: String, captchaPath: String) {
        viewState.hideKeyboard()
        return apiRequest(
                cardioApi.resetPassword(ResetPasswordRequest(phone, captchaPath, captcha)),
                {
                    if (it.ms != null && it.ms == "ok") {
                        viewState.showSnackBarMessage(R.string.message_with_new_password_sended_on_phone)
                    }
                },
                { errorCode, captchaImage ->
                    when {
                        errorCode == R.string.captcha_required && captchaImage.isNotEmpty() -> confirmPasswordCodeFragment.showCaptcha(captchaImage)
                        else -> viewState.showSnackBarMessage(errorCode)
                    }
                })
    }

    override fun openPromoFragment() = viewState.setActiveFragment(emailSendFragment)

    override fun openQuestionFragment() = viewState.setActiveFragment(phoneSendFragment)

    /**
     * The welcome screen is the starting point.
     */
    override fun onFirstViewAttach() = viewState.setActiveFragment(welcomeFragment)

    override fun onTermsLinkClick() = viewState.setActiveFragment(termsFragment)

    fun onBackPressed() {
    }

    /**
     * Base cleanup runs first, then the injected database is closed, so no callback may use it
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        database.close()
    }

    /**
     * A successful callback request switches to the completion screen through sendPhoneComplete,
     * and any failure shows a snackbar.
     */
    override fun sendPhone(phone: String, name: String) = apiRequest(
            cardioApi.postPhone(PhoneCallbackModel(phone, name)),
            { sendPhoneComplete() },
            { errorCode, _ -> viewState.showSnackBarMessage(errorCode) }
    )

    /**
     * The email variant works the same way and ends on the email completion screen.
     */
    override fun sendEmail(email: String, name: String) = apiRequest(
            cardioApi.postEmail(EmailCallbackModel(email, name)),
            { sendEmailComplete() },
            { errorCode, _ -> viewState.showSnackBarMessage(errorCode) }
    )

}
