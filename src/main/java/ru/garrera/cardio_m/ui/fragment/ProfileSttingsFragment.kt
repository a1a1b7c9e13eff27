/*
 * Shows and edits the signed-in user's profile on a screen whose layout is supplied from outside
 * through setRootView and returned from onCreateView. After the view exists, onViewCreated wires
 * the logout, delete, gender, birth-date and password controls, and onActivityCreated takes the
 * listener from the main activity's presenter and fills the form from any user stored by setUser.
 * The shared calendar holds the birth date: setProfileParams loads it, the date picker changes it,
 * and the save menu item sends it to the listener with the parsed name, weight, height and gender.
 * onDetach drops the listener.
 */
package ru.garrera.cardio_m.ui.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.view.CenteredIconButton
import ru.garrera.cardio_m.ui.view.SettingsItemView
import ru.garrera.cardio_m.ui.view.SpinnerItemView

class ProfileSttingsFragment : BaseFragment() {

    private var rootView: View? = null
    private var user: UserModel? = null
    var listener: InteractionListener? = null
        private set

    override val oneInstance = true
    override var parentId = 1015
    override val fragmentId = 1032
    override var titleId: Int = ru.garrera.ritmer.R.string.profile
    override var homeButton = 1

    /**
     * Cleared in onDetach and not otherwise used by the code shown.
     */
    private var durationId: CharSequence? = null
    /**
     * Last value chosen in the gender spinner; it stays null until the spinner reports a
     * selection.
     */
    private var gender: CharSequence? = null
    private var intervalId: CharSequence? = null
    /**
     * Source of the birth date sent on save, so a date loaded by setProfileParams is sent again
     * unless the user picks a new one.
     */
    private val calendar = Calendar.getInstance(Locale.getDefault())
    /**
     * Starting values for the next date dialog, refreshed after each pick; the month is
     * zero-based, as in Calendar.
     */
    var mDay = 1
    var mMonth = 1
    var mYear = 1980
    private val dateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
    /**
     * Stores the picked date in the calendar, copies it back into mYear, mMonth and mDay, shows it
     * in the birth-date field and hides the keyboard that field's focus may have opened.
     */
    val mDateSetListener = DatePickerDialog.OnDateSetListener { _, mYear, mMonth, mDayOfMonth ->
        calendar.set(Calendar.YEAR, mYear)
        calendar.set(Calendar.MONTH, mMonth)
        calendar.set(Calendar.DAY_OF_MONTH, mDayOfMonth)

        this.mYear = calendar.get(Calendar.YEAR)
        this.mMonth = calendar.get(Calendar.MONTH)
        this.mDay = calendar.get(Calendar.DAY_OF_MONTH)

        val v = view!!.findViewById<SettingsItemView>(R.id.settingsItemBirthDate)
        val textView = v.findViewById<AppCompatEditText>(R.id.settings_view_text)
        textView.setText(dateFormat.format(calendar.time))
        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view!!.findViewById<SettingsItemView>(R.id.settingsItemBirthDate).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Returns the view passed to setRootView, so setRootView must be called before the fragment is
     * shown; with no view onViewCreated is never called.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = rootView

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(ru.garrera.ritmer.R.menu.settings_fragment, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.saveItem -> {
                // Any failure while reading the fields, such as a missing view, is only printed,
                // and the item is still reported as handled.
                try {
                    listener?.onSaveParametersClick(
                            view!!.findViewById<SettingsItemView>(R.id.settingsItemName).text ?: "",
                            view!!.findViewById<SettingsItemView>(R.id.settingsItemWeight).text.toString().let {
                                // Text that is not an integer, is empty or is at most zero becomes
                                // 0, so "72" gives 72 and "-5" or "abc" gives 0.
                                if (it.toIntOrNull() != null
                                        && it.toInt() > 0) it.toIntOrNull()
                                else 0
                            },
                            view!!.findViewById<SettingsItemView>(R.id.settingsItemHeight).text.toString().let {
                                if (it.toIntOrNull() != null
                                        && it.toInt() > 0) it.toIntOrNull()
                                else 0
                            },
                            calendar.time,
                            gender.toString()
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<CenteredIconButton>(R.id.logoutButton).setOnClickListener {
            listener?.onLogoutClick()
        }
        this.view!!.findViewById<CenteredIconButton>(R.id.deleteButton).setOnClickListener {
            listener?.deleteAccount()
        }
        this.view!!.findViewById<SpinnerItemView>(R.id.genderSpinner).setItems(ru.garrera.ritmer.R.array.genderSpinerAdapter) { _, value ->
            gender = value
        }
        // Stops focus events from opening a second dialog while one is open; the dismiss listener
        // clears the flag.
        var isDateDialogShown = false
        this.view!!.findViewById<SettingsItemView>(R.id.settingsItemBirthDate)
                .findViewById<AppCompatEditText>(R.id.settings_view_text)
                .setOnFocusChangeListener { v, hasFocus ->
                    if (!isDateDialogShown && hasFocus) {
                        isDateDialogShown = true
                        val dialogDate = DatePickerDialog(context, mDateSetListener, mYear, mMonth, mDay)
                        // Dates before 1 January 1900 cannot be picked.
                        dialogDate.datePicker.minDate = SimpleDateFormat("yyyy.MM.dd",
                                Locale.US).parse("1900.01.01").time

                        dialogDate.show()
                        dialogDate.setOnDismissListener { isDateDialogShown = false }
                        // Focus is released so the next tap on the field focuses it again and
                        // reopens the dialog.
                        v.clearFocus()
                    }
                }

        // The password field opens the listener's password flow on focus instead of being edited
        // here.
        this.view!!.findViewById<SettingsItemView>(R.id.settingsItemPassword)
                .findViewById<AppCompatEditText>(R.id.settings_view_text)
                .setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        listener?.onChangePasswordClick()
                    }
                }
    }

    fun setUser(user: UserModel?) {
        this.user = user
    }

    fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    /**
     * Returns early when the view is missing, so data that arrives before onViewCreated is not
     * shown; onActivityCreated later loads the stored user.
     */
    fun setProfileParams(user: UserModel) {
        if (view == null) return
        // Dropping focus first keeps the focus listeners above from firing while fields are
        // refilled.
        activity?.currentFocus?.clearFocus()
        Log.i(javaClass.simpleName, "setParams: user = $user")
        val user_info = user.user_info
        view!!.findViewById<SettingsItemView>(R.id.settingsItemName).setText(user_info?.name)
        user.phone?.let { view!!.findViewById<EditText>(R.id.phoneEditText).setText("+$it") }
        // Hides the weight, height, birth-date and gender block for incomplete profiles; only name
        // and phone are filled then.
        if (user.isNotFullProfile) {
            view!!.findViewById<LinearLayout>(R.id.onlyUserItems).visibility = View.GONE

        } else {
            view!!.findViewById<LinearLayout>(R.id.onlyUserItems).visibility = View.VISIBLE
            view!!.findViewById<SettingsItemView>(R.id.settingsItemWeight).setText(user_info?.weight?.toString())
            view!!.findViewById<SettingsItemView>(R.id.settingsItemHeight).setText(user_info?.height?.toString())
            // Falls back to the user's own birth date, but the field text is set only when the
            // info holds a birth date.
            calendar.time = user_info?.birth_date ?: user.birth_date
            try {
                if (user_info?.birth_date != null) view!!.findViewById<SettingsItemView>(R.id.settingsItemBirthDate)
                        .setText(dateFormat.format(calendar.time))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // "m" selects item 1; "f", null and any other code select item 0.
            view!!.findViewById<SpinnerItemView>(R.id.genderSpinner).setSelection(when (user_info?.gender) {
                "m" -> 1
                "f" -> 0
                else -> 0
            })
        }
    }

    /**
     * Callbacks for the profile screen actions; implemented by the main activity's presenter.
     */
    interface InteractionListener {
        fun onSaveParametersClick(name: String, weight: Int?, height: Int?, birthDate: Date, gender: String)
        fun onLogoutClick()
        fun deleteAccount()
        fun onChangePasswordClick()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws ClassCastException if the host is not MainActivity or its presenter does not
        // implement InteractionListener.
        listener = (activity as MainActivity).mainPresenter as InteractionListener
        // Fills the form only if setUser was called before the activity was created.
        if (user != null) user?.let { setProfileParams(it) }
    }

    /**
     * Clearing the listener keeps saves and clicks after detach from reaching the presenter.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
        durationId = null
        intervalId = null
    }
}
