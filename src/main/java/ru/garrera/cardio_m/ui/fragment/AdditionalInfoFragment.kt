/*
 * Collects weight, height, birthday and sex for a profile and hands them to the host's presenter
 * once all fields are filled. The birthday comes only from a DatePickerDialog, which stores the
 * chosen date in calendar and shows it formatted in the age field. The date is also kept in mYear,
 * mMonth and mDay so the picker reopens on it. The listener is chosen in onActivityCreated by host
 * activity type and cleared in onDetach.
 */
package ru.garrera.cardio_m.ui.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_additional_info.*
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.activity.ProfileSetupActivity
import ru.garrera.cardio_m.util.visible
import ru.garrera.ritmer.R

class AdditionalInfoFragment : BaseFragment() {

    // =============================================================================================================

    private var dialogCreated = false
    /**
     * Holds the chosen birthday. It starts at the current time, but Continue requires the age
     * field, which only the date listener fills, so the value sent is normally a picked date.
     */
    private val calendar = Calendar.getInstance()
    private var mDay = 1
    /**
     * Zero-based like Calendar months, so the initial 1 opens the picker on the second month of
     * the default year.
     */
    private var mMonth = 1
    private var mYear = 1980
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("dd MMMM yyyy")
    // Callback received when a date is selected from the DatePickerDialog
    private val mDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        // Reading the fields back keeps the picker's next starting point in step with the chosen
        // date.
        mYear = calendar.get(Calendar.YEAR)
        mMonth = calendar.get(Calendar.MONTH)
        mDay = calendar.get(Calendar.DAY_OF_MONTH)
        // The text is for display only; Continue sends calendar.time, not a parse of this text.
        ageEditText.setText(dateFormat.format(calendar.time))
    }

    // ******************************** Properties **********************************************************************

    // ******************************* Fragment Data ********************************************************************

    private var fromAtlas = false

    private var listener: InteractionListener? = null

    override val fragmentId = 1006
    override var parentId = 1005
    override var homeButton = 1
    override var titleId = R.string.additional_info

    // ******************************** Interfaces **********************************************************************

    interface InteractionListener {
        fun onAdditionalInfoContinueClick(weight: Int, height: Int, age: Date, isMan: Boolean)
    }

    // ******************************** Lifecycle ***********************************************************************

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_additional_info, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Returning true consumes every touch, so the field never takes keyboard input. One tap
        // delivers several touch events, which the dialogCreated guard reduces to a single dialog.
        ageEditText.setOnTouchListener { _, _ ->
            createAgeDialog()
            true
        }

        weightEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                heightEditText.requestFocus()
                return@setOnEditorActionListener true
            }
            false
        }

        // Next on the height keyboard goes straight to the birthday picker, keeping the weight,
        // height, birthday order.
        heightEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                createAgeDialog()
                return@setOnEditorActionListener true
            }
            false
        }

        continueButton.setOnClickListener {
            // All three checks run even after a failure, so every empty field shows its error at
            // once.
            var error = false
            if (weightEditText.text.isEmpty()) {
                weightTextInput.error = getString(R.string.enter_weight)
                error = true
            } else {
                weightTextInput.isErrorEnabled = false // Очищаем сообщение
            }

            if (heightEditText.text.isEmpty()) {
                heightTextInput.error = getString(R.string.enter_growth)
                error = true
            } else {
                heightTextInput.isErrorEnabled = false // Очищаем сообщение
            }

            if (ageEditText.text.isEmpty()) {
                ageTextInput.error = getString(R.string.pick_bithday)
                error = true
            } else {
                ageTextInput.isErrorEnabled = false // Очищаем сообщение
            }

            // A filled but unparsable number, such as a value beyond Int range, reaches the
            // listener as 0.
            if (!error)
                listener?.onAdditionalInfoContinueClick(
                        weightEditText.text.toString().toIntOrNull() ?: 0,
                        heightEditText.text.toString().toIntOrNull() ?: 0,
                        calendar.time,
                        sexSwitchButton.isLeftActive)
        }

        enterAddInfoLabel?.visible(fromAtlas)
    }

    private fun createAgeDialog() {
        if (!dialogCreated) {
            dialogCreated = true
            val dialog = DatePickerDialog(context, mDateSetListener, mYear, mMonth, mDay)
            // The lower bound is parsed with a fixed pattern and Locale.US, so parsing does not
            // depend on the device locale.
            dialog.datePicker.minDate = SimpleDateFormat("yyyy.MM.dd", Locale.US).parse("1900.01.01").time
            dialog.show()
            // Dismissal, including after a date is set, clears the flag so the next touch can open
            // a new picker.
            dialog.setOnDismissListener { dialogCreated = false }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listener = if (activity is ProfileSetupActivity) {
            (activity as ProfileSetupActivity).mProfileSetupPresenter
        } else {
            (activity as MainActivity).mainPresenter as InteractionListener
        }

    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

}
