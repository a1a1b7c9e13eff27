/*
 * Shows a message with two buttons: save-and-exit runs the positive callback and exit runs the
 * negative one. Cancelling by back press runs neither.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog

import ru.garrera.ritmer.R

class ExitInSettingDialog(
    context: Context,
    positive: () -> Unit,
    negative: () -> Unit
) {

    init {
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.have_edited_setting))
            .setPositiveButton(context.getString(R.string.save_and_exit)) { _, _ -> positive.invoke() }
            .setNegativeButton(context.getString(R.string.exit)) { _, _ -> negative.invoke() }
            .create().show()
    }

}
