/*
 * Plain View that takes part in MVP by owning a child MvpDelegate while it is attached. On attach,
 * the delegate is created under the hosting activity's delegate and driven through onCreate and
 * onAttach. On detach, it saves state, detaches and is dropped.
 */
package ru.garrera.cardio_m.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.arellomobile.mvp.MvpAppCompatActivity
import com.arellomobile.mvp.MvpDelegate

/**
 * Имплементация простого класс View для интеграции в MVP
 */
open class MvpView : View {
    protected var mvpDelegate: MvpDelegate<*>? = null

    constructor(context: Context) : super(context)

     constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The context must be an MvpAppCompatActivity; any other context makes this cast throw.
        val mvpDelegate = (context as MvpAppCompatActivity).getMvpDelegate()

        createMvpDelegate(mvpDelegate)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        destroyMvpDelegate()
    }

    /**
     * The safe calls make this do nothing when no delegate exists.
     */
    protected fun destroyMvpDelegate() {
        mvpDelegate?.onSaveInstanceState()
        mvpDelegate?.onDetach()

        mvpDelegate = null
    }

    protected fun createMvpDelegate(mParentDelegate: MvpDelegate<*>) {
        mvpDelegate = MvpDelegate(this)
        // Class name and identity hash serve as this view's delegate tag under the parent delegate.
        mvpDelegate?.setParentDelegate(mParentDelegate, javaClass.name + "@" + Integer.toHexString(System.identityHashCode(this)))
        mvpDelegate?.onCreate()
        mvpDelegate?.onAttach()
    }
}
