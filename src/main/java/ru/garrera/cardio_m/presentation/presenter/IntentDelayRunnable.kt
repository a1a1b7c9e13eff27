/*
 * Refreshes the offline health atlas, then posts IntentOpenPageRunnable 300 ms later to open a
 * page.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.os.Handler

class IntentDelayRunnable(
    val presenter: MainActivityPresenter
) : Runnable {
    override fun run() {
        presenter.updateOfflineHealthAtlas()
        Handler().postDelayed(IntentOpenPageRunnable(this), 300)
    }
}
