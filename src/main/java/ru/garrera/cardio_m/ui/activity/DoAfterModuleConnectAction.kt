/*
 * Wraps an action so it runs on the activity's UI thread, whichever thread invokes it.
 */
package ru.garrera.cardio_m.ui.activity

class DoAfterModuleConnectAction(
    private val activity: MainActivity,
    private val action: () -> Unit
) : () -> Unit {

    override fun invoke() {
        activity.runOnUiThread(action)
    }
}
