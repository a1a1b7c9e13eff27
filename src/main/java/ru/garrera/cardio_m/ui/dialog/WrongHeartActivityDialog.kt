/*
 * Builds an alert dialog from a custom layout and shows it at once from the constructor. Its title
 * and two buttons are wired in the show listener, and the instance keeps no reference to the
 * dialog afterwards.
 */
package ru.garrera.cardio_m.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.app.AlertDialog
import android.widget.Button
import android.widget.TextView
import ru.garrera.cardio_m.ui.view.CenteredIconButton
import ru.garrera.ritmer.R

@SuppressLint("InflateParams")
class WrongHeartActivityDialog(context: Context, username: String?, onPositiveButtonClick:() -> Unit) {

    init {
        val dialog = AlertDialog.Builder(context).setView(R.layout.dialog_wrong_heart_activity).create()
        // Views are looked up here, after show() has put the builder's layout into the dialog.
        // Each lookup is null-safe, so a missing view is simply skipped.
        dialog.setOnShowListener {
            if (username != null) {
                dialog.findViewById<TextView>(ru.garrera.cardio_m.R.id.titleLabel)?.apply {
                    val string = context.getString(R.string.Nestandartnaja_aktivnost_serdtsa_u_nabljudaemogo_s)
                    text = String.format(string, username)
                }
            }
            dialog.findViewById<CenteredIconButton>(ru.garrera.cardio_m.R.id.positiveButton)?.setOnClickListener {
                onPositiveButtonClick()
                dialog.dismiss()
            }
            dialog.findViewById<Button>(ru.garrera.cardio_m.R.id.negativeButton)?.setOnClickListener {
                dialog.dismiss()
            }
        }
        dialog.show()

    }

}
