/*
 * A two-sided toggle view. It inflates its layout, fills the left and right labels and images from
 * XML attributes, and sends taps on either button, or on the swap button, to a Moxy presenter. The
 * SwitchButtonView methods, setSwitchState and swapButtons, restyle both sides, record
 * isLeftActive and notify the optional listener. The presenter is injected only when a child
 * MvpDelegate is created on attach to an MvpAppCompatActivity. That delegate is saved, detached
 * and dropped on detach.
 */
package ru.garrera.cardio_m.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.arellomobile.mvp.MvpAppCompatActivity
import com.arellomobile.mvp.MvpDelegate
import com.arellomobile.mvp.presenter.InjectPresenter

import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.presentation.presenter.SwitchButtonPresenter
import ru.garrera.cardio_m.presentation.view.SwitchButtonView
import ru.garrera.cardio_m.util.color

class SwitchButton : LinearLayout, SwitchButtonView {

    /**
     * Records which side is shown as active. Only setSwitchState writes it, and swapButtons reads
     * it to pick the opposite side.
     */
    var isLeftActive: Boolean = true

    /**
     * The setter writes the label straight into the inflated TextView, so it works only after init
     * has inflated the layout; the null initializer does not go through the setter.
     */
    var lName: String? = null
        set(value) {
            findViewById<TextView>(R.id.tv_lname).text = value
        }
    var rName: String? = null
        set(value) {
            findViewById<TextView>(R.id.tv_rname).text = value
        }

    /**
     * The image setters push into the inflated ImageButtons, and setSwitchState later tints
     * whatever drawable each button holds.
     */
    var leftImgIg: Drawable? = null
        set(value) {
            findViewById<ImageButton>(R.id.leftButton).setImageDrawable(value)
        }

    var rightImgIg: Drawable? = null
        set(value) {
            findViewById<ImageButton>(R.id.rightButton).setImageDrawable(value)
        }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden swap button takes no space in the layout.
     */
    fun setSwapable(isSwapable:Boolean){
        val btn = findViewById<ImageButton>(R.id.btnSwap)
        btn.visibility = if(isSwapable) View.VISIBLE else View.GONE
    }

    fun init(attrs: AttributeSet? = null) {
        // Inflating must come first, because every setter and listener below looks up child views
        // by id and would fail on an empty layout.
        View.inflate(context, ru.garrera.ritmer.R.layout.view_switch_button, this)

        // Attribute indices within R.styleable.SwitchButton
        context.theme.obtainStyledAttributes(attrs, R.styleable.SwitchButton, 0, 0).apply {
            try {
                lName = getString(1)
                rName = getString(3)

                leftImgIg = getDrawable(2)
                rightImgIg = getDrawable(4)

                // A missing swap attribute defaults to false, so the swap button stays hidden
                // unless XML enables it.
                setSwapable(getBoolean(0,false))
            } finally {
                recycle()
            }
        }
        // presenter is lateinit and is set only once the delegate exists, so these handlers rely
        // on the view having been attached to an MvpAppCompatActivity.
        findViewById<ImageButton>(R.id.leftButton).setOnClickListener {
            presenter.setSwitchState(true)
        }

        findViewById<ImageButton>(R.id.rightButton).setOnClickListener {
            presenter.setSwitchState(false)
        }

        findViewById<ImageButton>(R.id.btnSwap).setOnClickListener {
            presenter.swapButtons()
        }

        // Applies the initial left-active styling. The listener is still null at this point, so no
        // callback fires during construction.
        setSwitchState(isLeftActive)
    }

    @InjectPresenter
    lateinit var presenter: SwitchButtonPresenter

    interface onChangeButtonListener{
        fun onButtonChanged()
    }

    var listener :onChangeButtonListener? = null

    fun setOnChangeButtonLitener(listener:onChangeButtonListener){
        this.listener = listener
    }

    /**
     * Toggles the active side: with isLeftActive true this calls setSwitchState(false), and the
     * reverse.
     */
    override fun swapButtons() {
        setSwitchState(!(isLeftActive))
    }

    /**
     * Tinting changes the drawable held by each button; a null image (no attribute given) is left
     * untinted.
     */
    override fun setSwitchState(isSetLeft: Boolean) {
        isLeftActive = isSetLeft
        if (isSetLeft) {
            // The active side gets the pressed background, a white icon tint and an accent label,
            // while the other side gets the idle background, a dark tint and a black label.
            findViewById<ImageButton>(R.id.leftButton)
                    .setBackgroundResource(ru.garrera.ritmer.R.drawable.switch_button_pressed)
            findViewById<ImageButton>(R.id.leftButton).drawable?.let { DrawableCompat.setTint(it, ContextCompat.getColor(context, ru.garrera.ritmer.R.color.colorWhite)) }
            findViewById<TextView>(R.id.tv_lname).setTextColor(context.color(ru.garrera.ritmer.R.color.colorAccent))
            findViewById<TextView>(R.id.tv_rname).setTextColor(context.color(android.R.color.black))
            findViewById<ImageButton>(R.id.rightButton).drawable?.let { DrawableCompat.setTint(it, ContextCompat.getColor(context, ru.garrera.ritmer.R.color.dark)) }
            findViewById<ImageButton>(R.id.rightButton)
                    .setBackgroundResource(ru.garrera.ritmer.R.drawable.switch_button_idle)
        } else {
            findViewById<TextView>(R.id.tv_lname).setTextColor(context.color(android.R.color.black))
            findViewById<ImageButton>(R.id.leftButton).drawable?.let { DrawableCompat.setTint(it, ContextCompat.getColor(context, ru.garrera.ritmer.R.color.dark)) }
            findViewById<ImageButton>(R.id.leftButton)
                    .setBackgroundResource(ru.garrera.ritmer.R.drawable.switch_button_idle)
            findViewById<TextView>(R.id.tv_rname).setTextColor(context.color(ru.garrera.ritmer.R.color.colorAccent))
            findViewById<ImageButton>(R.id.rightButton).drawable?.let { DrawableCompat.setTint(it, ContextCompat.getColor(context, ru.garrera.ritmer.R.color.colorWhite)) }
            findViewById<ImageButton>(R.id.rightButton)
                    .setBackgroundResource(ru.garrera.ritmer.R.drawable.switch_button_pressed)
        }
        // The listener fires on every call, even when the active side did not change.
        if (listener != null) {
            listener!!.onButtonChanged()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // With any other context no delegate is created, so presenter stays uninitialized.
        if (context is MvpAppCompatActivity) {
            val parentDelegate = (context as MvpAppCompatActivity).mvpDelegate
            // createMvpDelegate runs onCreate and onAttach.
            createMvpDelegate(parentDelegate)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        destroyMvpDelegate()
    }

    private var mvpDelegate: MvpDelegate<*>? = null

    private fun destroyMvpDelegate() {
        if (mvpDelegate != null) {
            // State is saved while the presenters are still attached. The view is then detached
            // and the reference dropped, so the next attach builds a fresh delegate.
            mvpDelegate!!.onSaveInstanceState()
        }
        if (mvpDelegate != null) {
            mvpDelegate!!.onDetach()
        }
        mvpDelegate = null
    }

    fun createMvpDelegate(mParentDelegate: MvpDelegate<*>) {
        mvpDelegate = MvpDelegate(this)
        if (mvpDelegate != null) {
            // The activity's delegate and the view id, as a string, are set as the parent before
            // onCreate and onAttach run.
            mvpDelegate!!.setParentDelegate(mParentDelegate, id.toString())
        }
        if (mvpDelegate != null) {
            mvpDelegate!!.onCreate()
        }
        if (mvpDelegate != null) {
            mvpDelegate!!.onAttach()
        }
    }
}
