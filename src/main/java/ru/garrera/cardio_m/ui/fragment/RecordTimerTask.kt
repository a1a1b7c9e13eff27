/*
 * Runs once per second for EcgRecordFragment. Each tick passes the service's progress, the stored
 * manual duration and the start time to updateTimer. It then reads the heart rate from the graph
 * view and, on the UI thread, shows it or hides it when it is zero or unchanged for over 5
 * seconds.
 */
package ru.garrera.cardio_m.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import java.util.TimerTask

import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.service.BluetoothService
import ru.garrera.cardio_m.ui.view.ecg.EcgGraphView
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.show

class RecordTimerTask(
    private val fragment: EcgRecordFragment,
    private val service: BluetoothService?
) : TimerTask() {

    /**
     * Read once when the task is built, so each startRecord picks up the current preference.
     */
    private val duration = SharedPreference.manualRecordDuration
    var lastHrValue = 0
    var lastHrChangeTime = -1L

    override fun run() {
        val progress = service?.currentRecordPercentageProgress()
        fragment.updateTimer(progress, duration, service?.recordStartTime ?: 0L)

        // Runs on the timer thread; a tick after the fragment has lost its view does nothing.
        val ecgGraphicView = (fragment.view ?: return).findViewById<EcgGraphView>(R.id.ecgGraphic)
        // Rounded to the nearest integer, e.g. 72.6 becomes 73; this is 0 when the graph view is
        // absent.
        val hrValue = Math.round(ecgGraphicView?.hr ?: 0f)

        fragment.activity?.runOnUiThread {
            if (fragment.view == null) return@runOnUiThread
            // hide the heart rate once it has stayed unchanged for more than 5 seconds
            if (fragment.requireView().findViewById<LinearLayout>(R.id.heartRateContainer)?.visibility == View.VISIBLE
                && hrValue == lastHrValue && System.currentTimeMillis() - lastHrChangeTime > 5000L) {
                fragment.requireView().findViewById<LinearLayout>(R.id.heartRateContainer)?.hide()
                fragment.requireView().findViewById<EcgGraphView>(R.id.ecgGraphic)?.resetHr()
            }
            else if (hrValue != lastHrValue && hrValue != 0) {
                lastHrChangeTime = System.currentTimeMillis()
                lastHrValue = hrValue
            }
            // A nonzero rate is formatted into the label with the hr_udmin string resource.
            if (hrValue != 0) {
                fragment.requireView().findViewById<LinearLayout>(R.id.heartRateContainer)?.show()
                fragment.requireView().findViewById<TextView>(R.id.heartRateLabel)?.apply {
                    text = String.format(fragment.getString(ru.garrera.ritmer.R.string.hr_udmin), hrValue.toString())
                }
            }
            else {
                fragment.requireView().findViewById<LinearLayout>(R.id.heartRateContainer)?.hide()
            }

        }
    }
}
