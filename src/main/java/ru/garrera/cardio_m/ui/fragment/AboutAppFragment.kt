/*
 * Shows the app information screen: a terms text rendered from HTML that forwards clicks to the
 * host's presenter, and a version label.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_info.*
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.util.LogUtil
import ru.garrera.ritmer.R

class AboutAppFragment : BaseFragment() {

    /**
     * Assigned only in onActivityCreated from MainActivity's presenter; before that, clicks on the
     * terms text are ignored through the safe call.
     */
    var listener: InteractionListener? = null
        private set

    override val fragmentId = 1009
    override var parentId = 1015
    override var homeButton = 1
    override var titleId = R.string.about_app

    // ******************************** Interfaces **********************************************************************

    interface InteractionListener {
        fun onTermsLinkClick()
    }

    // ******************************** Lifecycle ***********************************************************************

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        val v =  inflater.inflate(R.layout.fragment_info, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tv_about_terms.text = Html.fromHtml(getString(R.string.terms))

        tv_about_terms.setOnClickListener {
            listener?.onTermsLinkClick()
        }

        // The label joins a fixed version string with a resource pattern filled from
        // LogUtil.APP_VERSION; if that value is null, format receives null and writes the text
        // null.
        appVersionLabel.text = "${getString(R.string.version)} 1.6.22" + getString(R.string.nData_sborki_LogUtilAPPVERSION).format(LogUtil.APP_VERSION?.toString())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast assumes the host is MainActivity; any other activity throws ClassCastException
        // here.
        listener = (activity as MainActivity).mainPresenter
    }

}
