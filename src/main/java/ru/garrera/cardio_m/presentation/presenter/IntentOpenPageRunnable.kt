/*
 * Second step of IntentDelayRunnable. It asks the health atlas fragment to open page -1.
 */
package ru.garrera.cardio_m.presentation.presenter

class IntentOpenPageRunnable(
    val handler: IntentDelayRunnable
) : Runnable {
    override fun run() {
        handler.presenter.healthAtlasFragment.openCurrentPage(-1)
    }
}
