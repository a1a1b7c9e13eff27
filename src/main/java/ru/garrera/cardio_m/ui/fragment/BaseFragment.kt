/*
 * Base class for the app's fragments. It declares the navigation data each screen overrides,
 * pushes the title string to the hosting FragmentManagerActivity when its view is created, and
 * clears it on detach.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.View
import com.arellomobile.mvp.MvpAppCompatFragment
import ru.garrera.cardio_m.ui.activity.FragmentManagerActivity

abstract class BaseFragment : MvpAppCompatFragment() {

    // ******************************** Properties **********************************************************************

    abstract var parentId: Int
    /**
     * JvmName is needed because the var's own setter already has the JVM signature
     * setParentId(int); the same holds for the other two setters.
     */
    @JvmName("setParentIdCall") fun setParentId(id: Int) { parentId = id }
    open var homeButton = 3
    @JvmName("setHomeButtonCall") fun setHomeButton(button: Int) { homeButton = button }
    open var title = "" // установка заголовка вне фрагмента
    open var titleId: Int = -1
    @JvmName("setTitleIdCall") fun setTitleId(id: Int) { titleId = id }
    open val titleCenter = false
    open val oneInstance = false
    open fun onActive() {}
    open val withActionBar = true
    open val allowDeviceBackgroundMode = true

    companion object {}

    // ******************************* Fragment Data ********************************************************************

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast assumes the host is a FragmentManagerActivity; only title is pushed here, not
        // titleId.
        super.onViewCreated(view, savedInstanceState)
        (activity as FragmentManagerActivity).setTitle(title)
    }


    override fun onDetach() {
        super.onDetach()
        (activity as FragmentManagerActivity).setTitle(null)
    }

    abstract val fragmentId: Int
}
