/*
 * On construction, shows a dialog that asks the user to accept or reject an observer's request for
 * their results. Either button reports the choice, together with observerId, through onResponse,
 * lowers the shared waiting-observer count, and dismisses the dialog.
 */
package ru.garrera.cardio_m.ui.dialog

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.text.Html
import android.widget.Button
import android.widget.TextView

import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.ritmer.R

class ObservingRequestDialog(
    activity: Activity,
    observerPhone: String,
    observerId: Long,
    onResponse:(isAccepted: Boolean, observerId: Long)->Unit
) {
    init {
        AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(R.layout.dialog_observing_request)
            .create().apply {
                setOnShowListener {
                    val message = findViewById<TextView>(R.id.phoneTextView)
                    val accept = findViewById<Button>(R.id.acceptRequestButton)
                    val reject = findViewById<Button>(R.id.cancelRequestButton)

                    // The phone number is wrapped in bold tags ahead of the localized request text
                    // and parsed as HTML.
                    message?.text = Html.fromHtml("<b>$observerPhone</b> ${context.getString(R.string.is_requesting_your_results)}")

                    // Because the dialog is not cancelable, these two buttons are its only exits,
                    // and each one dismisses it, so each shown dialog lowers the counter exactly
                    // once.
                    accept?.setOnClickListener {
                        onResponse(true, observerId)
                        SharedPreference.waitingObserverCount -= 1
                        dismiss()
                    }
                    reject?.setOnClickListener {
                        onResponse(false, observerId)
                        SharedPreference.waitingObserverCount -= 1
                        dismiss()
                    }
                }
            }.show()
    }
}
