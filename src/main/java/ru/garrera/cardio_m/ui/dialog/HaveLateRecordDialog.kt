/*
 * Shows a non-cancellable dialog with download, delete and cancel actions. The builder's dismiss
 * listener calls onCancelClick, so each button clears that listener before dismissing, and no
 * handled click also triggers it. The dialog is kept in alertDialog, which can be read from
 * outside but is set only here.
 */
package ru.garrera.cardio_m.ui.dialog

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.widget.Button

import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.ui.view.CenteredIconButton
import ru.garrera.ritmer.R

class HaveLateRecordDialog(
    context: Activity,
    value: Int,
    onPositiveClick: (selectedRecordsCount: Int) -> Unit,
    onCancelClick: () -> Unit
) {


    lateinit var alertDialog: AlertDialog
        private set

    init {
        alertDialog = AlertDialog.Builder(context)
            .setCancelable(false)
            .setView(R.layout.dialog_have_late_record)
            .setOnDismissListener { onCancelClick.invoke() }
            .create()
            .apply {
                setOnShowListener {
                    val downloadButton = findViewById<CenteredIconButton>(R.id.downloadButton)
                    // The label is built by formatting select_download_late_record with the all
                    // string.
                    downloadButton?.text = String.format(context.getString(R.string.select_download_late_record), context.getString(R.string.all))
                    downloadButton?.setOnClickListener {
                        onPositiveClick(0)
                        // Clearing the listener first keeps dismiss() from also running
                        // onCancelClick after a download.
                        setOnDismissListener(null)
                        dismiss()
                    }

                    findViewById<Button>(R.id.deleteButton)?.setOnClickListener {
                        // Deleting replaces the stored late auto-records with an empty list, then
                        // reports back as a cancel.
                        SharedPreference.lateAutoRecords = ArrayList()
                        onCancelClick.invoke()
                        setOnDismissListener(null)
                        dismiss()
                    }

                    findViewById<Button>(R.id.cancelButton)?.setOnClickListener {
                        onCancelClick.invoke()
                        setOnDismissListener(null)
                        dismiss()
                    }
                }
            }
        alertDialog.show()
    }
}
