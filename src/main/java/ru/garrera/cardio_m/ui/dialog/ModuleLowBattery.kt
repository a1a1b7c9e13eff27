/*
 * Shows an alert on construction with a custom layout and a close button, and fills its charge
 * label with percentageCharge.
 */
package ru.garrera.cardio_m.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.widget.TextView

import ru.garrera.ritmer.R

class ModuleLowBattery(context: Context, percentageCharge: Int) {
    init {
        AlertDialog.Builder(context)
            .setView(R.layout.dialog_module_low_battery)
            .setPositiveButton(R.string.close, null)
            .create().apply {

                // The label is looked up in the show listener because the layout's views exist
                // only then; if it is missing, the safe call skips the text.
                setOnShowListener {
                    findViewById<TextView>(R.id.chargeLabel)?.setText(
                        String.format(
                            context.getString(R.string.low_battery_charge_holder),
                            percentageCharge
                        )
                    )
                }

            }.show()
    }
}
