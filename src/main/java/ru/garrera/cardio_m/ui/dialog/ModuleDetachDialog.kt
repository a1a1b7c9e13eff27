/*
 * Asks for confirmation, on construction, before detaching the module named by moduleName, which
 * is inserted into a localized format string. The positive button runs onDetachClick, and the
 * negative one only closes.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog

import ru.garrera.ritmer.R

class ModuleDetachDialog(context: Context, moduleName: String, onDetachClick: () -> Unit) {
    init {
        AlertDialog.Builder(context).apply {
            setMessage(String.format(context.getString(R.string.placeholder_detach), moduleName))
            setPositiveButton(context.getString(R.string.Otkljuchit)) { _, _ -> onDetachClick() }
            setNegativeButton(context.getString(R.string.Otmena), null)
            show()
        }
    }
}
