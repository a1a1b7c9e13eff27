/*
 * Shows a four-slide manual, moving between slides with a next button and a back arrow.
 * currentSlide holds the index of the slide on screen. Stepping past the last slide hands control
 * to the listener's openShopFragment, and stepping back from the first one calls the activity's
 * onBackPressed. The listener is taken in onActivityCreated by casting the host to
 * ProfileSetupActivity and its presenter to InteractionListener, so any other host activity throws
 * ClassCastException.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_shop_manual.view.*
import ru.garrera.cardio_m.ui.activity.ProfileSetupActivity
import ru.garrera.ritmer.R

class ShopManualFragment : BaseFragment() {
    override val withActionBar: Boolean = false
    override var parentId = 1001
    override val fragmentId = 1002
    override var homeButton = 1
    private var currentSlide = 0
    private val activeDot = R.drawable.ic_dot
    private val dot = R.drawable.ic_gray_dot
    private val slides = arrayListOf(Slide(R.string.shop_manual_title_1, R.string.shop_manual_description_1, R.drawable.r_manual_1_main),
            Slide(R.string.shop_manual_title_2, R.string.shop_manual_description_2, R.drawable.r_manual_2_main),
            Slide(R.string.shop_manual_title_3, R.string.shop_manual_description_3, R.drawable.r_manual_3_main),
            Slide(R.string.shop_manual_title_4, R.string.shop_manual_description_4, R.drawable.r_manual_4_main))
    private var listener: InteractionListener? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listener = (activity as ProfileSetupActivity).mProfileSetupPresenter as InteractionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shop_manual, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The index resets whenever the view is recreated, and slide content is only set by
        // setStep while navigating.
        currentSlide = 0
        requireView().nextButton.setOnClickListener {
            changeSlide(true)
        }
        requireView().backArrow.setOnClickListener {
            changeSlide(false)
        }
    }

    private fun changeSlide(toNext: Boolean) {
        // For example, at slide 3 "next" gives 4, which is at least the size of 4, so the shop
        // opens and currentSlide stays 3. At slide 0 "back" gives -1 and triggers back navigation.
        val nextStep = currentSlide + if (toNext) 1 else -1
        when {
            nextStep >= slides.size -> openShopFragment()
            nextStep < 0 -> activity?.onBackPressed()
            else -> {
                currentSlide = nextStep
                setStep(currentSlide)
            }
        }

    }

    private fun openShopFragment() {
        // Because of the safe call, nothing happens if the listener has not been set yet.
        listener?.openShopFragment()
    }

    private fun setStep(step: Int) {
        val slide = slides[step]
        requireView().backImage.setImageResource(slide.image)
        requireView().slideTitle.setText(slide.title)
        requireView().slideDescription.setText(slide.description)
        setActiveDot(step)
    }

    private fun setActiveDot(step: Int) {
        // The dot positions line up with slide indices, so the four dots must stay in step with
        // the four entries in slides.
        arrayOf(requireView().dot1, requireView().dot2, requireView().dot3, requireView().dot4)
                .forEachIndexed { index, imageView ->
                    if (index == step) {
                        imageView.setImageResource(activeDot)
                    } else imageView.setImageResource(dot)
                }
    }

    /**
     * Holds resource ids: two string ids and a drawable id.
     */
    class Slide(val title: Int, val description: Int, val image: Int)

    interface InteractionListener {
        fun openShopFragment()
    }
}
