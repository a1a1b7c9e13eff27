/*
 * Delayed step belonging to IntentSettingsHandler. It shows the observing requests list in
 * settings.
 */
package ru.garrera.cardio_m.presentation.presenter

class IntentSettingsRunnable(
    val handler: IntentSettingsHandler
) : Runnable {
    override fun run() {
        handler.presenter.settingsFragment.showRequestsObservingList()
    }
}
