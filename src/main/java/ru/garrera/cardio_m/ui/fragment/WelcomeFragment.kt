/*
 * Forwards the three setup buttons to ProfileSetupActivity's presenter. The buttons are wired in
 * onViewCreated, which runs before onActivityCreated sets the listener. This works because each
 * click reads the listener only when it happens.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_welcome.*
import ru.garrera.cardio_m.ui.activity.ProfileSetupActivity
import ru.garrera.ritmer.R

/**
 * First setup screen: login, registration or the shop.
 */
class WelcomeFragment : BaseFragment() {
    override var parentId: Int = 0
    override val fragmentId: Int = 1001
    override val withActionBar = false

    interface InteractionListener {
        fun onWelcomeLoginButtonClick()
        fun onWelcomeRegisterButtonClick()
        fun onShopButtonClick()
    }

    private var listener: InteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_welcome, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws ClassCastException if the host is not ProfileSetupActivity or its presenter does
        // not implement InteractionListener.
        listener = (activity as ProfileSetupActivity).mProfileSetupPresenter as InteractionListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loginButton and the other buttons are views of fragment_welcome, reached through the
        // Kotlin synthetic import.
        loginButton.setOnClickListener { listener?.onWelcomeLoginButtonClick() }
        registerButton.setOnClickListener { listener?.onWelcomeRegisterButtonClick() }
        shopButton.setOnClickListener { listener?.onShopButtonClick() }
    }

    override fun onDetach() {
        super.onDetach()
        // After the fragment detaches, clicks reach no presenter.
        listener = null
    }
}
