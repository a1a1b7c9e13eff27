/*
 * Shows a screen with two buttons, promo and question, that only forward their clicks to the
 * profile setup presenter. That presenter is taken from the host activity once the activity is
 * created.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_list_shop_manual.*
import ru.garrera.cardio_m.ui.activity.ProfileSetupActivity
import ru.garrera.ritmer.R

class ListShopManualFragment : BaseFragment() {
    override var titleId: Int = R.string.list_shop_title
    override var parentId: Int = 1001
    override val fragmentId: Int = 1044
    override var homeButton: Int = 1

    interface InteractionListener {
        fun openPromoFragment()
        fun openQuestionFragment()
    }

    private var listener: InteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_list_shop_manual, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Requires a ProfileSetupActivity host whose presenter implements InteractionListener.
        // Otherwise the cast throws.
        listener = (activity as ProfileSetupActivity).mProfileSetupPresenter as InteractionListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clicks that arrive while the listener is still null are ignored because of the safe
        // call.
        promoButton.setOnClickListener {
            listener?.openPromoFragment()
        }
        questionButton.setOnClickListener {
            listener?.openQuestionFragment()
        }
    }
}
