/*
 * Slide-up menu panel: a FrameLayout that inflates its own layout, lists Item entries through
 * MenuItemsAdapter and animates a scroll panel, a tinted background and two swapping icons between
 * opened and closed. Taps on the menu panel go through toggleState to open or close, and taps on
 * the dimmed background close it. currentState is shared by both paths: the scroll animator sets
 * STATE_ANIMATING when it starts and the final state when it ends, so taps during a transition are
 * ignored.
 */
package ru.garrera.cardio_m.ui.view

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import ru.garrera.cardio_m.ui.adapter.MenuItemsAdapter
import ru.garrera.cardio_m.util.onEndListener
import ru.garrera.cardio_m.util.onStartListener
import ru.garrera.ritmer.R

class BottomMenu: FrameLayout {
    /**
     * Created before any constructor body runs, so init can already attach it to the RecyclerView.
     */
    private val adapter = MenuItemsAdapter(this)

    /**
     * The code here stores only STATE_OPENED, STATE_CLOSED or STATE_ANIMATING; the two *_ANIMATION
     * constants go only to animationListener.
     */
    var currentState: Int = STATE_CLOSED

    var animationListener: OnAnimationListener? = null
    var onItemClickListener: (() -> Unit)? = null

    /**
     * Resolved on the first open or close, then reused by every later animation.
     */
    private val backgroundShadowColor: Int by lazy {
        ContextCompat.getColor(context, R.color.bottom_menu_background_shadow)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Runs from every constructor. The background starts non-clickable so it catches no taps while
     * transparent; open enables it when its fade ends and close disables it again.
     */
    fun init() {
        View.inflate(context, R.layout.view_bottom_menu, this)

        val recyclerView = findViewById<RecyclerView>(R.id.itemsRecyclerView)
        recyclerView.adapter = adapter

        findViewById<LinearLayout>(R.id.menuPanelView).setOnClickListener({ toggleState() })
        findViewById<LinearLayout>(R.id.backgroundContainer).setOnClickListener({ if (currentState == STATE_OPENED) close() })

        findViewById<LinearLayout>(R.id.backgroundContainer).isClickable = false
    }

    fun addItem(vararg items: Item) {
        items.forEach { adapter.addItem(it) }
    }

    fun clearItems() {
        adapter.clearItems()
    }

    /**
     * Slides the scroll view down by its height over 500 ms, fades the shadow to transparent in
     * 400 ms and swaps the icons (close icon out in 200 ms, menu icon in over 400 ms). onComplete
     * runs when the slide ends, after currentState is back to STATE_CLOSED.
     */
    fun close(onComplete: (() -> Unit)? = null) {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(findViewById<ScrollView>(R.id.scrollView), "translationY", 0f, findViewById<ScrollView>(R.id.scrollView).height.toFloat()).apply {
                    duration = 500
                    onStartListener {
                        currentState = STATE_ANIMATING
                        animationListener?.onAnimationStart(STATE_CLOSING_ANIMATION)
                    }
                    onEndListener {
                        currentState = STATE_CLOSED
                        onComplete?.invoke()
                    }
                },
                ObjectAnimator.ofObject(findViewById<LinearLayout>(R.id.backgroundContainer), "backgroundColor", ArgbEvaluator(), backgroundShadowColor, Color.TRANSPARENT).setDuration(400).onEndListener { findViewById<LinearLayout>(R.id.backgroundContainer).isClickable = false },
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.menuIcon), "rotation", 90f, 0f).apply { duration = 400 },
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.menuIcon), "alpha", 0f, 1f).apply { duration = 400 },
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.closeIcon), "rotation", 90f, 0f).apply { duration = 200 },
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.closeIcon), "alpha", 1f, 0f).apply { duration = 200 })
            // Set on the AnimatorSet, so it applies to each child animator.
            interpolator = LinearOutSlowInInterpolator()
            start()
        }
    }

    /**
     * Mirror of close: slides up from the current height to 0 and fades the shadow in. It takes no
     * completion callback, and currentState becomes STATE_OPENED when the 500 ms slide ends.
     */
    fun open() {
        AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(findViewById<ScrollView>(R.id.scrollView), "translationY", findViewById<ScrollView>(R.id.scrollView).height.toFloat(), 0f).apply {
                        duration = 500
                        onStartListener {
                            currentState = STATE_ANIMATING
                            animationListener?.onAnimationStart(STATE_OPENING_ANIMATION)
                        }
                        onEndListener {
                            currentState = STATE_OPENED
                        }
                    },
                    ObjectAnimator.ofObject(findViewById<LinearLayout>(R.id.backgroundContainer), "backgroundColor", ArgbEvaluator(), Color.TRANSPARENT, backgroundShadowColor).setDuration(400).onEndListener { findViewById<LinearLayout>(R.id.backgroundContainer).isClickable = true },
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.closeIcon), "rotation", 0f, 90f).apply { duration = 400 },
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.closeIcon), "alpha", 0f, 1f).apply { duration = 400 },
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.menuIcon), "rotation", 0f, 90f).apply { duration = 200 },
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.menuIcon), "alpha", 1f, 0f).apply { duration = 200 })
            interpolator = LinearOutSlowInInterpolator()
            start()
        }
    }

    /**
     * Redraws the whole list, for example after an Item title is changed in place.
     */
    fun updateItems() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Any other state, notably STATE_ANIMATING, is ignored, so a tap cannot start a competing
     * animation.
     */
    private fun toggleState() {
        when(currentState) {
            STATE_CLOSED -> open()
            STATE_OPENED -> close()
        }
    }

    data class Item(var title: String, val action: () -> Boolean)

    companion object {
        const val STATE_OPENED = 0
        const val STATE_CLOSED = 1
        // set while the open or close animation is running
        const val STATE_ANIMATING = 3
        const val STATE_OPENING_ANIMATION = 4
        const val STATE_CLOSING_ANIMATION = 5
    }

    /**
     * Receives STATE_OPENING_ANIMATION or STATE_CLOSING_ANIMATION when the scroll animator starts.
     */
    interface OnAnimationListener {
        fun onAnimationStart(state: Int)
    }
}
