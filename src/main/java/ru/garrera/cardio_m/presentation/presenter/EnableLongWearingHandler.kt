/*
 * Turns on automatic recording. It stores the start flag and interval in SharedPreference, updates
 * the auto-record state, switches to the health atlas and shows a message 500 ms later.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.os.Handler
import ru.garrera.cardio_m.preference.SharedPreference

class EnableLongWearingHandler(
    val presenter: MainActivityPresenter,
    private val autoRecordsIntervalIndex: Int?
) : () -> Unit {

    override fun invoke() {
        SharedPreference.hasAutoRecordStart = true
        // Interval in minutes: index 1 selects 60, anything else 30
        SharedPreference.autoRecordInterval = when (autoRecordsIntervalIndex) {
            0 -> 30L
            1 -> 60L
            else -> 30L
        }

        presenter.updateAutoRecordState(true)
        presenter.viewState.setActiveFragment(presenter.healthAtlasFragment)

        // Handler() binds to the calling thread's Looper, so invoke must run on a thread that has
        // one, such as the main thread.
        Handler().postDelayed(EnableLongWearingDelayRunnable(this), 500)
    }
}
