/*
 * Asks a yes/no question and, only on yes, runs the caller's callback. The dialog is shown from
 * the constructor.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import ru.garrera.ritmer.R

class AutoRecordDisableDialog(context: Context, onCancelAutoRecordButtonListener: () -> Unit) {
    init {
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.disabloe_long_wearing_mode))
                .setPositiveButton(context.getString(R.string.yes)) { _, _ ->
                    //отключаем автоматическое измерение
                    onCancelAutoRecordButtonListener.invoke()
                }
                .setNegativeButton(context.getString(R.string.no), null)
                .create()
                .show()
    }
}
