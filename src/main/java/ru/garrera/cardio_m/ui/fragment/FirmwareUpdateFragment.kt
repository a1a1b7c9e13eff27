/*
 * Runs the firmware update screen. The start button swaps the instructions for a progress area and
 * asks the main presenter to run the update from url, passing a callback object. That callback
 * writes download and upload progress into a label. On success it hides the progress bar and shows
 * the openHealAtlasButton. On failure it restores the instructions with a message chosen for each
 * error kind. The shared hasUpdateDone flag keeps a late error from overwriting a finished update.
 * The listener comes from MainActivity's presenter in onActivityCreated and is cleared in
 * onDetach, so presenter calls made after detach are skipped.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.protocol.FirmwareUpdateTask
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.view.CenteredIconButton
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.show
import ru.garrera.ritmer.R

class FirmwareUpdateFragment : BaseFragment() {

    interface InteractionListener {
        fun startFirmwareUpdate(url: String, listener: FirmwareUpdateTask.UpdateListener)
        fun cancelProgresDialog()
        fun checkBluetoothEnabled()
    }

    private var listener: InteractionListener ?= null
    /**
     * Must be set before the start button is pressed, because it is force-unwrapped when the
     * update starts and throws if null.
     */
    var url: String ?= null
    /**
     * Set by onUpdateDone and reset by every progress report. While it is true, onUpdateError
     * returns at once.
     */
    private var hasUpdateDone = false

    override var parentId = 1015
    override val fragmentId: Int
        get() = 1014
    override val allowDeviceBackgroundMode = false
    override var homeButton = 1
    override var titleId = R.string.firmware_update_title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_firmware_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click already runs on the UI thread, so runOnUiThread performs the view swap
        // immediately, before the update is requested.
        view.findViewById<Button>(ru.garrera.cardio_m.R.id.startUpdatingButton).setOnClickListener {
            activity?.runOnUiThread {
                view.findViewById<LinearLayout>(ru.garrera.cardio_m.R.id.instructionContainer).hide()
                view.findViewById<LinearLayout>(ru.garrera.cardio_m.R.id.progressContainer).show()
            }
            // Logs the stored preference value only. The update itself is started with the url
            // field.
            Log.d(javaClass.simpleName, "onViewCreated: SharedPreference.firmwareUpdateUrl = ${SharedPreference.firmwareUpdateUrl}")
            listener?.startFirmwareUpdate(url!!, progressUpdateListener)
        }
        view.findViewById<CenteredIconButton>(ru.garrera.cardio_m.R.id.openHealAtlasButton).setOnClickListener {
            (activity as MainActivity).openHealthAtlas()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws unless the host is MainActivity and its mainPresenter implements
        // InteractionListener.
        listener = (activity as MainActivity).mainPresenter as InteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        // With listener null, the callbacks' listener?. calls no longer reach the presenter after
        // detach.
        listener = null
    }


    /**
     * Created once per fragment and handed to the update task. The done and error callbacks post
     * their UI work through runOnUiThread, while onProgressUpdate writes the label directly on
     * whichever thread calls it.
     */
    private val progressUpdateListener = object : FirmwareUpdateTask.UpdateListener {

        override fun onUpdateDone() {
            hasUpdateDone = true
            // activity is null once the fragment is detached, so no UI change is posted then.
            activity?.runOnUiThread {
                view!!.findViewById<TextView>(ru.garrera.cardio_m.R.id.progressLabel)?.text = getString(R.string.update_is_done)
                view!!.findViewById<ProgressBar>(ru.garrera.cardio_m.R.id.progressBar)?.hide()
                view!!.findViewById<CenteredIconButton>(ru.garrera.cardio_m.R.id.openHealAtlasButton)?.show()
            }
        }

        override fun onUpdateError(uError: FirmwareUpdateTask.UpdateError) {
            // errors reported after a completed update are ignored
            if (hasUpdateDone) return
            // Restores the instructions so the user can press start again, then shows the error
            // label with the message for this error. Any exception in the block, such as a missing
            // view, is printed and swallowed.
            activity?.runOnUiThread {
                    try {
                        view!!.findViewById<LinearLayout>(ru.garrera.cardio_m.R.id.instructionContainer)?.show()
                        view!!.findViewById<LinearLayout>(ru.garrera.cardio_m.R.id.progressContainer)?.hide()
                        view!!.findViewById<TextView>(ru.garrera.cardio_m.R.id.updateErrorLabel)?.show()
                        listener?.cancelProgresDialog()
                        // The when lists every UpdateError value with no else branch, so a new
                        // enum value will not compile here until it is mapped. DOWNLOAD_ERROR and
                        // SERVER_NOT_RESPONSE share one message.
                        view!!.findViewById<TextView>(ru.garrera.cardio_m.R.id.updateErrorLabel)?.text = String.format(getString(R.string.error_during_firmware_update),
                                when (uError) {
                                    FirmwareUpdateTask.UpdateError.DEVICE_CONNECTION_ERROR -> getString(R.string.ne_udalos_podkljuchitsja_k_priboru)
                                    FirmwareUpdateTask.UpdateError.DEVICE_NOT_READY -> getString(R.string.ustroystvo_ne_nahoditsja_v_rezhime_obnovlenija)
                                    FirmwareUpdateTask.UpdateError.DOWNLOAD_ERROR, FirmwareUpdateTask.UpdateError.SERVER_NOT_RESPONSE -> getString(R.string.ne_udalos_skachat_obnovlenie_Proverte_podkljuchenie_k_seti)
                                    FirmwareUpdateTask.UpdateError.FAILED_TO_TRANSMIT -> getString(R.string.ne_udalos_peredat_obnovlenie_na_pribor_Poprobuyte_povtorit_esche_raz)
                                    FirmwareUpdateTask.UpdateError.FAILED_TO_DONE -> getString(R.string.ne_udalos_zakonchit_obnovlenie_Poprobuyte_povtorit_esche_raz)
                                    FirmwareUpdateTask.UpdateError.INVALID_FIRMWARE_URL -> getString(R.string.nepravilnaja_ssilka_na_fayl_obnovlenija)
                                })
                    } catch (e: Exception){ e.printStackTrace() }
                }
        }

        override fun onProgressUpdate(status: FirmwareUpdateTask.UpdateStatus, progress: Float) {
            // Any progress report clears the done flag, so an error that arrives after a later
            // progress report is shown again.
            hasUpdateDone = false
            try {
                val progressLableFormat = when (status) {
                    FirmwareUpdateTask.UpdateStatus.DOWNLOADING -> getString(R.string.firmware_downloading)
                    FirmwareUpdateTask.UpdateStatus.UPLOADING -> getString(R.string.firmware_updating)
                }
                // The format string for the current stage receives the progress rounded to an Int.
                // For example, 42.6 becomes 43.
                view!!.findViewById<TextView>(ru.garrera.cardio_m.R.id.progressLabel)?.text = String.format(progressLableFormat, Math.round(progress))
            } catch (e: Exception){
                // A failure while writing the label, such as a null view, is reported as a
                // connection error. onUpdateError also cancels the dialog in its posted block, so
                // cancelProgresDialog can run twice.
                onUpdateError(FirmwareUpdateTask.UpdateError.DEVICE_CONNECTION_ERROR)
                listener?.cancelProgresDialog()
            }
        }

        // Forwards the task's Bluetooth check request to the presenter. Nothing happens after
        // detach.
        override fun checkBluetoothStupidUser() {
            listener?.checkBluetoothEnabled()
        }

    }

}
