/*
 * Adapts a Kotlin lambda to Runnable; run calls it on the current thread.
 */
package ru.garrera.cardio_m.ui.activity

class DoItOnUiRunnable(private val doIt: () -> Unit) : Runnable {
    override fun run() = doIt()
}
