/*
 * Runs a firmware update on a background thread. It first asks DeviceApi whether the device is
 * ready, then downloads the whole image from one URL into memory. It then uploads the image in
 * 64-byte fragments tagged with their byte offset and finishes with finalizeUpdate(). Progress
 * travels through publishProgress, where the first value is a code: -1 for download, -2 for a
 * failed fragment, -3 for a restart, or otherwise the upload offset. onProgressUpdate turns these
 * into UpdateListener calls on the UI thread. When the result is false, mError holds the reason
 * that onPostExecute reports.
 */
package ru.garrera.cardio_m.protocol

import android.os.AsyncTask
import android.util.Log

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Arrays

import ru.garrera.cardio_m.util.RequestCommonException
import ru.garrera.cardio_m.util.RequestErrorException
import ru.garrera.ecg.api.DeviceApi

class FirmwareUpdateTask(private val deviceApi: DeviceApi,
                         private var progressListener: UpdateListener?)
    : AsyncTask<String, Int, Boolean>() {

    /**
     * This is true from the start of doInBackground until onPostExecute or onCancelled runs.
     */
    var mRunning: Boolean = false
        private set

    private val FRAGMENT_SIZE = 64
    /**
     * Each false return that reaches onPostExecute sets this first. A cancelled task goes to
     * onCancelled instead, so that path needs no error.
     */
    private var mError: UpdateError? = null

    interface UpdateListener {
        fun onProgressUpdate(status: UpdateStatus, progress: Float)
        fun checkBluetoothStupidUser()
        fun onUpdateError(error: UpdateError)
        fun onUpdateDone()
    }

    override fun doInBackground(vararg fwUrl: String): Boolean {
        Log.d(javaClass.simpleName, "doInBackground: url = ${fwUrl[0]}")

        mError = null
        mRunning = true

        // The task takes exactly one URL.
        if (fwUrl.size != 1) {
            mError = UpdateError.INVALID_FIRMWARE_URL
            return false
        }

        if (deviceApi.deviceIsReadyForUpdate().blockingGet() == false) {
            mError = UpdateError.DEVICE_NOT_READY
            return false
        }

        val firmware: ByteArray
        var urlConnection: HttpURLConnection? = null
        try {
            // Download the firmware
            val url = URL(fwUrl[0])
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.connect()

            if (urlConnection.responseCode != HttpURLConnection.HTTP_OK) {
                mError = UpdateError.SERVER_NOT_RESPONSE
                return false
            }

            val totalSize = urlConnection.contentLength
            val inputStream = urlConnection.inputStream
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var bufferLength = 0

            while (true) {
                bufferLength = inputStream.read(buffer)
                if (bufferLength == -1) {
                    break
                }
                outputStream.write(buffer, 0, bufferLength)
                // Download progress is sent as (-1, total length, bytes so far).
                publishProgress(-1, totalSize, outputStream.size())
                Log.d("Updater", "Downloaded: ${outputStream.size()}")
            }

            firmware = outputStream.toByteArray()
            Log.d("Updater", "Downloaded OTA update, size = ${firmware.size}")

        } catch (e: IOException) {
            // Downloading OTA update failed
            mError = UpdateError.DOWNLOAD_ERROR
            e.printStackTrace()
            return false
        } finally {
            urlConnection?.disconnect()
        }

        // Start feeding the device with firmware fragments
        var updateOffset = 0
        // This is the retry budget for the current fragment. It goes back to 20 after every
        // fragment that is accepted.
        var countAttempt = 20
        while (updateOffset < firmware.size) {
            // Check if cancel was requested
            if (isCancelled) {
                return false
            }

            // For a 150-byte image the offsets are 0, 64 and 128, and the last fragment is cut to
            // 22 bytes.
            var fragmentSize: Int = FRAGMENT_SIZE
            if (firmware.size - updateOffset < fragmentSize)
                fragmentSize = firmware.size - updateOffset

            // Fetch the fragment
            val fragment = Arrays.copyOfRange(firmware, updateOffset,
                    updateOffset + fragmentSize)

            val sendFragmentSuccess: Boolean
            try {
                // Only a null result counts as success. Any other value is treated as a failed
                // transmit.
                sendFragmentSuccess = deviceApi.writeUpdateFragment(fragment, updateOffset).blockingGet() == null
            } catch (e: RequestErrorException) {
                // Device reported an error: restart the upload from the beginning
                updateOffset = 0
                countAttempt = 5
                publishProgress(-3, 0, 0)
                continue
            } catch (e: RequestCommonException) {
                // This retries the same fragment and leaves both the offset and the retry budget
                // as they were.
                continue
            }

            // The budget counts down from 20 to 0, so the 21st consecutive failure of one fragment
            // ends the task. The (-2, 1) report marks that final failure.
            if (!sendFragmentSuccess) {
                mError = UpdateError.FAILED_TO_TRANSMIT

                if (countAttempt > 0) {
                    countAttempt--
                    publishProgress(-2, 0, 0)
                } else {
                    publishProgress(-2, 1, 0)
                    return false
                }
            } else {
                countAttempt = 20
                // Transmit success
                updateOffset += fragmentSize

                // Upload progress carries only two values: (bytes sent, image size).
                publishProgress(updateOffset, firmware.size)
            }
        }

        // An exception from finalizeUpdate is treated the same as a non-null result.
        val finalizeDone = try {
            deviceApi.finalizeUpdate().blockingGet() == null
        } catch (ignored: Exception) {
            false
        }
        if (!finalizeDone) {
            mError = UpdateError.FAILED_TO_DONE
            return false
        }

        return true
    }

    override fun onPostExecute(success: Boolean) {
        super.onPostExecute(success)
        if (success) {
            progressListener?.onUpdateDone()
        } else {
            progressListener?.onUpdateError(mError!!)
        }

        mRunning = false
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)

        // Download percent is bytes so far divided by total, times 100. For example, 512 of 2048
        // bytes gives 25.
        if (values[0] == -1) {
            val totalProgress = values[1]?.toFloat() ?: 0f
            val currentProgress = values[2]?.toFloat() ?: 1f

            val progress = currentProgress / totalProgress * 100f
            progressListener?.onProgressUpdate(UpdateStatus.DOWNLOADING, progress)
        } else if (values[0] == -2) {
            Log.e(javaClass.simpleName, "onProgressUpdate: Timeout while sending update fragment")

            progressListener?.checkBluetoothStupidUser()

            if (values[1] != 0) {
                Log.e(javaClass.simpleName, "onProgressUpdate: Limit of retry attempts exceeded.")
            }
        } else if (values[0] == -3) {
            Log.e(javaClass.simpleName, "onProgressUpdate: Device reported an error, restarting update process.")
        } else {
            // Upload percent is computed the same way. For example, offset 128 of a 256-byte image
            // gives 50.
            val currentProgress = values[0]?.toFloat() ?: 1f
            val totalProgress = values[1]?.toFloat() ?: 0f

            val progress = currentProgress / totalProgress * 100f
            progressListener?.onProgressUpdate(UpdateStatus.UPLOADING, progress)
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after a cancel, so the listener hears neither
     * done nor error.
     */
    override fun onCancelled() {
        super.onCancelled()
        mRunning = false
    }

    enum class UpdateError {
        DEVICE_CONNECTION_ERROR,
        INVALID_FIRMWARE_URL,
        DEVICE_NOT_READY,
        SERVER_NOT_RESPONSE,
        DOWNLOAD_ERROR,
        FAILED_TO_TRANSMIT,
        FAILED_TO_DONE
    }

    enum class UpdateStatus {
        DOWNLOADING,
        UPLOADING
    }
}
