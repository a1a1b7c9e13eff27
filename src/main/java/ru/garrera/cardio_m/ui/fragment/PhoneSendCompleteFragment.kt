/*
 * Shows a confirmation screen built from the shop-form success layout. Its close button calls the
 * activity's back press, so leaving the screen follows the activity's normal back navigation.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_shop_form_question_success.view.*
import ru.garrera.ritmer.R

class PhoneSendCompleteFragment : BaseFragment(){


    override var titleId: Int = R.string.space

    override var parentId: Int = 1044

    override val fragmentId: Int
        get() = 1046

    override var homeButton: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shop_form_question_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment is detached, activity is null and the click does nothing.
        requireView().close.setOnClickListener { activity?.onBackPressed() }
    }

}
