/*
 * Runnable that shows the monitoring info dialog; its callback asks mainPresenter, which must
 * already be bound, to show the monitoring manual.
 */
package ru.garrera.cardio_m.ui.activity

import ru.garrera.cardio_m.ui.dialog.MonitoringInfoDialog

class MonitoringInfoRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        MonitoringInfoDialog(activity, { activity.mainPresenter.showMonitoringManual() })
    }
}
