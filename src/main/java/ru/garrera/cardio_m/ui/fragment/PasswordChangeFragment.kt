/*
 * Gathers the old, new and repeated password and forwards them to the listener. The listener is
 * the MainActivity presenter, cast to InteractionListener in onActivityCreated and dropped in
 * onDetach. Both the save button and the keyboard send action on the repeat field go through
 * changePassword. The restore-password button also hands off to the listener. clearFields empties
 * all three inputs.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import kotlinx.android.synthetic.main.fragment_change_password.view.*
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.ritmer.R

class PasswordChangeFragment : BaseFragment() {

    override val oneInstance = true

    override var titleId: Int = R.string.change_password_title


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().restorePasswordButton.setOnClickListener { listener?.onRestorePasswordClick() }
        requireView().repeatPasswordEditText
                .setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        changePassword()
                        // Returning true marks the send action as consumed. Any other action
                        // returns false, so the keyboard keeps its default handling.
                        return@setOnEditorActionListener true
                    }
                    false
                }
        requireView().savePassword.setOnClickListener { changePassword() }
    }

    private fun changePassword() {
        // The three texts are read when the user acts and passed on as typed. This method neither
        // compares the new and repeated values nor checks them. While the listener is null the
        // action does nothing.
        listener?.onChangePasswordClick(requireView().oldPasswordEditText.text.toString(),
                requireView().newPasswordEditText.text.toString(),
                requireView().repeatPasswordEditText.text.toString())
    }

    override var parentId: Int = 1015

    override val fragmentId: Int
        get() = 1031

    var listener: InteractionListener? = null
        private set

    override var homeButton: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The casts throw ClassCastException if the host is not MainActivity or if its presenter
        // does not implement this interface.
        listener = (activity as MainActivity).mainPresenter as InteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    /**
     * requireView throws IllegalStateException when this is called while the fragment has no view.
     */
    fun clearFields() {
        requireView().oldPasswordEditText.setText("")
        requireView().newPasswordEditText.setText("")
        requireView().repeatPasswordEditText.setText("")
    }

    interface InteractionListener {

        fun onRestorePasswordClick()

        fun onChangePasswordClick(oldPassword: String, newPassword: String, RepeatNewPassword: String)

    }
}
