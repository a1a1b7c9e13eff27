/*
 * Shows the promo form's success layout. Its close button starts an ACTION_VIEW intent for a fixed
 * web address, so the user is taken out of the app to whatever handles that address.
 */
package ru.garrera.cardio_m.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import ru.garrera.ritmer.R

class EmailSendCompleteFragment : BaseFragment() {
    override var titleId = R.string.space
    override var parentId = 1044
    override val fragmentId: Int
        get() = 1046
    override var homeButton = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shop_form_promo_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(ru.garrera.cardio_m.R.id.close).setOnClickListener { openUrl() }
    }

    /**
     * The intent names no target app, so the system picks a handler for the address. That handler
     * could be a browser or an app chooser.
     */
    private fun openUrl() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/"))
        startActivity(intent)
    }
}
