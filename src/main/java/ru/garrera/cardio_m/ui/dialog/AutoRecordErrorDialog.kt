/*
 * Shows a non-cancellable error dialog that states, in HH:mm, the time held in
 * SharedPreference.autoRecordMarker. Back and outside taps are ignored, so the OK button closes
 * it.
 */
package ru.garrera.cardio_m.ui.dialog

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.widget.Button
import android.widget.TextView
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.ritmer.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AutoRecordErrorDialog(activity: Activity) {
    init {
        val dialog = AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(R.layout.dialog_error_auto)
                .create()
        dialog.setOnShowListener {
            val errorTextView = dialog.findViewById<TextView>(R.id.error_message)
            val time = SharedPreference.autoRecordMarker
            // If no marker is stored or the view is missing, the layout's own text is left
            // unchanged.
            if (time != null && errorTextView != null) {
                val description = activity.getString(R.string.auto_error_dialog_description)
                // The marker is read as epoch milliseconds and shown in the device time zone on a
                // 24-hour clock, so a marker at 14:05 local gives "14:05".
                val timeFormat = SimpleDateFormat("HH:mm", Locale.US)
                        .format(Date(time))
                errorTextView.text = String.format(description, timeFormat)
            }

            val okAutoErrorButton = dialog.findViewById<Button>(R.id.okAutoErrorButton)
            okAutoErrorButton?.setOnClickListener { dialog.dismiss() }
        }
        dialog.show()
    }
}
