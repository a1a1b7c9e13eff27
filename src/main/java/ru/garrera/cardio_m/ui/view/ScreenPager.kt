/*
 * onFinishInflate moves the inflated children into viewList and removes them from the pager. It
 * then installs an adapter that adds and removes those same views as pages.
 */
package ru.garrera.cardio_m.ui.view

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/** A ViewPager whose pages are its XML children, kept in [viewList]; the adapter follows that list. */
class ScreenPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    val viewList: MutableList<View> = mutableListOf()

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) viewList.add(getChildAt(i))
        removeAllViews()
        adapter = object : PagerAdapter() {
            override fun getCount() = viewList.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            // Views no longer in viewList report POSITION_NONE, so notifyDataSetChanged drops
            // their pages.
            override fun getItemPosition(obj: Any) = viewList.indexOf(obj).let { if (it < 0) POSITION_NONE else it }
            // A view can have only one parent, so it is detached from any earlier parent before it
            // is added.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                    viewList[position].also { (it.parent as? ViewGroup)?.removeView(it); container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
    }
}
