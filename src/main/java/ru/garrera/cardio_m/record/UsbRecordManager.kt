/*
 * Groups stored ECG presets into time-contiguous virtual records, then downloads each preset's
 * samples from a device through DeviceApi into a WAV file and registers every saved file in the
 * local database. startDownload does the grouping, shows a progress dialog and, for a fresh
 * download, replaces the stored Preset rows in Realm. It then starts a background thread that
 * reads each preset on the UI thread, waiting on a CountDownLatch, calls downloadData, and deletes
 * that preset's row once it is done. downloadData pulls packs of first-value-plus-diffs samples
 * into a per-preset WavRecorder, whose save callback onEcgFileSave stores an EcgWaiting entry.
 * Cancellation is shared through isCanceled, which cancelRecord sets from the dialog button or
 * after an error and which both download loops check.
 */
package ru.garrera.cardio_m.record

import android.app.Activity
import android.app.ProgressDialog
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.WindowManager
import io.realm.Realm
import ru.garnorel.p1.rpc.ecg.Lead
import ru.garnorel.p1.rpc.ecg.list.Response
import ru.garrera.cardio_m.model.Database
import ru.garrera.cardio_m.model.EcgWaiting
import ru.garrera.cardio_m.model.Preset
import ru.garrera.cardio_m.model.VirtualRecord
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.protocol.WavRecorder
import ru.garrera.ecg.api.DeviceApi
import ru.garrera.ecg.recorder.recording.RecordType
import ru.garrera.ritmer.R
import java.util.Date
import java.util.concurrent.CountDownLatch

/**
 * startDownload resets both cancel flags, so calling it again while a download thread is still
 * running would clear that thread's cancellation.
 */
class UsbRecordManager(private val deviceApi: DeviceApi) : WavRecorder.OnEcgFileSaveListener {

    companion object {
        /**
         * One minute in milliseconds; a preset longer than this is handled as long, and after the
         * first grouping pass only virtual records whose duration exceeds it are kept.
         */
        val MINIMUM_PRESET_TIME = 60000L

        /**
         * One minute in milliseconds. A gap from the previous preset's end of at least this splits
         * records, and a gap to the next preset's start of at most this joins them.
         */
        private val MAX_DELAY_BETWEEN_PRESETS = 60000L * 1
        /**
         * Works in two passes. The first pass groups the sorted presets, then the groups longer
         * than MINIMUM_PRESET_TIME are flattened and regrouped with isResorted = true, and that
         * second result is returned unfiltered. Presets that end up in no group are dropped, and
         * some presets get untilNext set along the way.
         */
        fun getVirtualRecords(presets: List<Preset>, isResorted: Boolean = false): ArrayList<VirtualRecord> {
            val resultList = ArrayList<VirtualRecord>()
            val sortedPresets: List<Preset>
            try {
                // Presets with zero duration are dropped before grouping; any exception while
                // sorting or filtering yields an empty list.
                sortedPresets = presets.sortedBy { it.startTime }.filter { it.duration != 0L }
            } catch (e: Exception) {
                e.printStackTrace()
                return ArrayList(emptyList())
            }
            val preferredPresetTime = MINIMUM_PRESET_TIME

            if (sortedPresets.isEmpty()) return ArrayList()
            // A single remaining preset becomes one record whatever its duration, and it skips the
            // duration filter of the second pass.
            if (sortedPresets.size == 1) {
                val singlePreset = sortedPresets.first()
                val virtualRecord = VirtualRecord()
                virtualRecord += singlePreset
                resultList += virtualRecord
                return resultList
            }
            val preferredStartCurrentPresetTime = 0L
            var currentVirtualRecord: VirtualRecord? = null
            for (presetIndex in sortedPresets.indices) {
                val currentPreset = sortedPresets[presetIndex]
                // preLastPreset holds the following preset (index + 1) and postLastPreset the
                // preceding one (index - 1); each is null at its end of the list.
                val preLastPreset = sortedPresets.getOrNull(presetIndex + 1)
                val postLastPreset = sortedPresets.getOrNull(presetIndex - 1)
                val currentPeriod = currentPreset.duration
                val currentStartTime = currentPreset.startTime
                val currentEndTime = currentStartTime + currentPeriod
                // End of the previous preset, or 0 for the first one, so at index 0 the gap from
                // the previous preset is simply the start time.
                val preLastEndTime = (postLastPreset?.startTime ?: 0L) + (postLastPreset?.duration
                        ?: 0L)
                // A preset over a minute opens a record if none is open. It starts a new record
                // after a gap of one minute or more, and it joins if the next preset starts within
                // a minute of its end. Otherwise it is appended and the record is closed.
                if (currentPeriod > preferredPresetTime) {
                    if (currentVirtualRecord == null) {
                        currentVirtualRecord = VirtualRecord()
                        currentVirtualRecord += currentPreset
                    } else if (currentStartTime - preLastEndTime >= MAX_DELAY_BETWEEN_PRESETS) {
                        resultList += currentVirtualRecord
                        currentVirtualRecord = VirtualRecord()
                        currentVirtualRecord += currentPreset
                    } else if ((preLastPreset?.startTime ?: 0L) - currentEndTime <= MAX_DELAY_BETWEEN_PRESETS) {
                        currentVirtualRecord += currentPreset
                    } else {
                        val deltaMillisecondsPeriod = (preLastPreset?.startTime
                                ?: 0L) - currentEndTime
                        if (currentVirtualRecord != null) {
                            currentVirtualRecord += currentPreset
                        }
                        if (deltaMillisecondsPeriod > MAX_DELAY_BETWEEN_PRESETS) {
                            // The gap to the next preset is stored on the input preset itself, so
                            // the caller's objects are changed.
                            currentPreset.untilNext = deltaMillisecondsPeriod
                        }
                        if (currentVirtualRecord != null) {
                            resultList += currentVirtualRecord
                        }
                        currentVirtualRecord = null
                    }
                } else {
                    // A preset of a minute or less joins an open record the same way a long one
                    // does. After a long gap it reopens a record only if a look-ahead shows enough
                    // time ahead.
                    if (currentVirtualRecord != null) {
                        if (currentStartTime - preLastEndTime >= MAX_DELAY_BETWEEN_PRESETS) {
                            var tmpStartTime = preferredStartCurrentPresetTime
                            // The look-ahead adds the duration of every preset from here on whose
                            // next preset starts within a minute of its end. A preset with no next
                            // one is never added. For two final presets of 30 s and 40 s, 10 s
                            // apart, only 30000 is summed, which is below 60000.
                            for (i in presetIndex..(sortedPresets.size - 1)) {
                                val tmpCurrentElement = sortedPresets[i]
                                val tmpNextElement = sortedPresets.getOrNull(i + 1)
                                if (tmpNextElement != null && tmpNextElement.startTime - (tmpCurrentElement.startTime + tmpCurrentElement.duration) <= MAX_DELAY_BETWEEN_PRESETS) {
                                    tmpStartTime += tmpCurrentElement.duration
                                }
                                if (tmpStartTime >= preferredPresetTime) {
                                    break
                                }
                            }
                            // the last preset always opens a new record after a long gap
                            if (preLastPreset == null || tmpStartTime >= preferredPresetTime) {
                                resultList += currentVirtualRecord
                                currentVirtualRecord = VirtualRecord()
                                currentVirtualRecord += currentPreset
                            } else {
                                // The open record is closed and this short preset is left out of
                                // every record.
                                resultList += currentVirtualRecord
                                currentVirtualRecord = null
                            }
                        } else if ((preLastPreset?.startTime ?: 0L) - currentEndTime <= MAX_DELAY_BETWEEN_PRESETS) {
                            currentVirtualRecord += currentPreset
                        } else {
                            val deltaMillisecondsPeriod = (preLastPreset?.startTime
                                    ?: 0L) - currentEndTime
                            currentVirtualRecord += currentPreset
                            if (deltaMillisecondsPeriod > MAX_DELAY_BETWEEN_PRESETS) {
                                currentPreset.untilNext = deltaMillisecondsPeriod
                            }
                            resultList += currentVirtualRecord
                            currentVirtualRecord = null
                        }
                    } else {
                        // With no open record, a short preset starts one only if the look-ahead
                        // reaches a minute; otherwise it is skipped.
                        var tmpStartTime = preferredStartCurrentPresetTime
                        for (i in presetIndex..(sortedPresets.size - 1)) {
                            val tmpCurrentElement = sortedPresets[i]
                            val tmpNextElement = sortedPresets.getOrNull(i + 1)
                            if (tmpNextElement != null && tmpNextElement.startTime - (tmpCurrentElement.startTime + tmpCurrentElement.duration) <= MAX_DELAY_BETWEEN_PRESETS) {
                                tmpStartTime += tmpCurrentElement.duration
                            }
                            if (tmpStartTime >= preferredPresetTime) {
                                break
                            }
                        }
                        if (tmpStartTime >= preferredPresetTime) {
                            currentVirtualRecord = VirtualRecord()
                            currentVirtualRecord += currentPreset
                        }
                    }
                }
                // On the last preset the open record is flushed. The first pass then filters and
                // recurses, and the second pass, marked by isResorted, returns its records as they
                // are.
                if (presetIndex + 1 == sortedPresets.size) {
                    if (currentVirtualRecord != null) {
                        resultList += currentVirtualRecord
                    }
                    val allRecords = ArrayList<Preset>()
                    val filtered = resultList.filter { it.duration > MINIMUM_PRESET_TIME }
                    filtered.flatMapTo(allRecords) { it.records }
                    if (isResorted) {
                        for (resultRecord in resultList) {
                            Log.d(this::class.java.simpleName, "getVirtualRecords:  $resultRecord")
                        }
                        return resultList
                    }
                    return getVirtualRecords(allRecords, true)
                }
            }

            return resultList
        }
    }

    /**
     * One recorder per downloaded preset: startWavRecord replaces it and stopWavRecord nulls it,
     * so pushValues calls after a stop do nothing.
     */
    private var wavRecorder: WavRecorder? = null
    var downloadStatusListener: DownloadStatusListener? = null
    /**
     * Written by cancelRecord from the UI thread or the download thread and read inside the
     * download loops, hence volatile.
     */
    @Volatile
    private var isCanceled: Boolean = false
    /**
     * Set only when the download thread fails; it keeps the final cleanup from wiping stored
     * presets, so a later resume still finds them.
     */
    private var isCanceledByError: Boolean = false

    private fun startWavRecord(downloadFromMs: Long, downloadLengthMs: Long) {
        // Passes true, the same value stopWavRecord passes when save is false.
        wavRecorder?.stopRecording(true)
        // Files go into a per-phone folder under external storage.
        val recordsDir = "${Environment.getExternalStorageDirectory().path}/GarnoRel/records/usb/${SharedPreference.phone}"
        wavRecorder = WavRecorder(recordsDir, true, 500, 500)
        wavRecorder!!.setAnthropometry(25.0, true, 80.0, 180.0, 0.0)
        wavRecorder!!.saveListener = this
        wavRecorder?.startRecording(downloadFromMs, downloadLengthMs, RecordType.NONE)
    }

    private fun stopWavRecord(save: Boolean) {
        // The argument is inverted: save = true calls stopRecording(false).
        wavRecorder?.stopRecording(!save)
        wavRecorder = null
    }

    /**
     * With realm == null the presets are a fresh download: they replace every stored Preset row
     * and get virtual bounds stamped. With a Realm the call resumes, taking bounds from the stored
     * preset fields and deleting every stored preset afterwards unless the download failed. It
     * builds and shows a dialog, so it must run on the UI thread.
     */
    fun startDownload(presets: List<Preset>, activity: Activity, realm: Realm?) {
        isCanceled = false
        isCanceledByError = false

        // Drops any leftover recorder without saving it.
        stopWavRecord(false)

        Log.d(this::class.java.simpleName, "startDownload: presets = ${presets}")
        val virtualRecords = getVirtualRecords(presets)

        virtualRecords.forEach {
            Log.d(this::class.java.simpleName, "startDownload: virtualRecords = ${it}")

        }

        // Total count across all virtual records, used for the "n/total" dialog title; presets
        // left out by grouping are not counted.
        val allPresets = virtualRecords.sumBy { it.records.size }
        // Whichever instance is used, it is closed at the end of the background thread, including
        // a Realm passed in by the caller.
        val localRealm = realm ?: Realm.getDefaultInstance()
        val progressDialog = ProgressDialog(activity)
        progressDialog.max = 100
        progressDialog.setCancelable(false)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        // The cancel button exists only with a listener. It deletes every stored preset and then
        // raises isCanceled; the thread stops at its next flag check.
        if (downloadStatusListener != null)
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel)) { _, _ ->
                downloadStatusListener?.onDownloadCanceled(false)
                progressDialog.dismiss()
                localRealm.executeTransaction {
                    Log.e(this::class.java.simpleName, "startDownload: DELETE ALL RECORD")
                    localRealm.delete(Preset::class.java)
                }
                cancelRecord()
            }
        progressDialog.setTitle("1/$allPresets")
        progressDialog.create()
        progressDialog.show()
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Only a fresh download (realm == null) writes anything in this transaction.
        localRealm.executeTransaction {
            if (realm == null) {
                Log.e(this::class.java.simpleName, "startDownload: DELETE ALL RECORD")
                localRealm.delete(Preset::class.java)
                localRealm.copyToRealmOrUpdate(presets)

                presets.forEach { p ->
                    Log.d(this::class.java.simpleName, "startDownload: copy to realm $p")
                }

                virtualRecords.forEach {
                    it.records.forEach { preset ->
                        preset.virtualEcgStartTime = it.records.first().startTime
                        preset.virtualEcgEndTime = it.endTime!!
                        localRealm.copyToRealmOrUpdate(preset)
                    }
                }
            }
        }
        // Realm objects are touched only inside runOnUiThread blocks, because the Realm instance
        // belongs to the UI thread. Each latch keeps this thread waiting until the block has run.
        Thread {
            var currentPresetIndex = 1

            try {
                virtualRecords.forEach {
                    var startTimeVirtual: Long? = null
                    var endTimeVirtual: Long? = null

                    val simpleLatch = CountDownLatch(1)
                    activity.runOnUiThread {
                        val firstPreset = it.records.first()
                        startTimeVirtual = if (realm == null) firstPreset.startTime else firstPreset.virtualEcgStartTime

                        endTimeVirtual = if (realm == null) {
                            Log.d(this::class.java.simpleName, "startDownload: it.endTime!! = ${it.endTime!!}")
                            it.endTime!!
                        } else {
                            Log.d(this::class.java.simpleName, "startDownload: ${firstPreset.virtualEcgEndTime}")
                            firstPreset.virtualEcgEndTime
                        }
                        simpleLatch.countDown()
                    }
                    simpleLatch.await()

                    Log.d(this::class.java.simpleName, "startDownload: virtualGroupStartTimeStamp = $startTimeVirtual virtualGroupEndTimeStamp = $endTimeVirtual")
                    // Once canceled, return@forEach skips just the current preset, so the
                    // remaining presets and records are still iterated but do nothing.
                    it.records.forEach { it ->
                        if (isCanceled) return@forEach

                        var downloadFrom: Long = 0L
                        var downloadDuration: Long = 0L
                        var record: Response.Record? = null
                        val latch = CountDownLatch(1)

                        // If reading the preset throws, the latch is still counted down and the
                        // missing record ends the download with an error.
                        activity.runOnUiThread {
                            try {
                                downloadFrom = it.startTime
                                downloadDuration = it.duration
                                record = it.record!!
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                latch.countDown()
                            }
                        }
                        latch.await()
                        // downloadData blocks this thread. Its error callback rethrows, so a
                        // device error leaves downloadData and reaches the outer catch.
                        downloadData(record!!, downloadFrom, downloadDuration, {
                            activity.runOnUiThread {
                                if (!isCanceled) {
                                    progressDialog.setTitle("$currentPresetIndex/$allPresets")
                                    // 10f.toInt() is 10, so this is integer division: 42.37 gives
                                    // round(423.7) = 424, and 424 / 10 = 42.
                                    progressDialog.progress = Math.round(it * 10) / 10f.toInt()
                                } else {
                                    progressDialog.dismiss()
                                }
                            }
                        }, {
                            throw it
                        }, startTimeVirtual, endTimeVirtual)

                        // The finished preset's row is found by its start time and deleted, so a
                        // resumed download begins with the next unfinished preset. This also runs
                        // when cancel stopped downloadData partway.
                        val simpleLatch = CountDownLatch(1)
                        activity.runOnUiThread {
                            localRealm.executeTransaction {
                                localRealm.where(Preset::class.java)
                                        .equalTo("startTime", downloadFrom).findFirst()?.deleteFromRealm()
                            }
                            simpleLatch.countDown()
                        }
                        simpleLatch.await()
                        currentPresetIndex++
                    }
                }
                if (!isCanceled) {
                    activity.runOnUiThread {
                        downloadStatusListener?.onDownloadComplete()
                        progressDialog?.dismiss()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Errors after a user cancel are silent. Otherwise "Device detached" and "Timeout"
                // messages are replaced with localized text, and only the first sets the detached
                // flag for the listener.
                if (!isCanceled) {
                    isCanceledByError = true
                    cancelRecord()
                    activity.runOnUiThread {
                        var errorMsg = e.message
                        val deviceDetached = if (errorMsg != null && errorMsg.contains("Device detached")) {
                            errorMsg = activity.getString(R.string.Ustroystvo_otkljucheno)
                            true
                        } else {
                            if (errorMsg != null && errorMsg.contains("Timeout")) errorMsg = activity.getString(R.string.Vremja_ozhidanija_vishlo)
                            false
                        }
                        downloadStatusListener?.onDownloadCanceled(deviceDetached)
                        progressDialog?.dismiss()
                        AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.Oshibka))
                                .setMessage(errorMsg)
                                .setPositiveButton(activity.getString(R.string.Horosho), null)
                                .create()
                                .show()
                    }
                }
            }

            // Always runs last. On a resumed download that did not fail, including one the user
            // canceled, every stored preset is deleted; then Realm is closed and keep-screen-on is
            // cleared.
            activity.runOnUiThread {
                if (realm != null && !isCanceledByError) {
                    Log.e(this::class.java.simpleName, "startDownload: DELETE ALL RECORD")
                    localRealm.executeTransaction {
                        localRealm.delete(Preset::class.java)
                    }
                }
                localRealm.close()
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }.start()
    }

    /**
     * Converts the time window into sample offsets inside the device record. With sampleRate 500,
     * length 60000 ms, record start 1000 s and downloadFrom 1010000 ms: 30000 samples, position
     * 5000, end offset 35000.
     */
    internal fun downloadData(record: Response.Record, downloadFromMs: Long, downloadLengthMs: Long, progressCallback: ((Float) -> Unit)?, errorCallback: ((Throwable) -> Unit)?, vrStartTimeStamp: Long?, vrEndTimeStamp: Long?) {
        val totalSampleCountToDownload = ((record.sampleRate * downloadLengthMs) / 1000)
        Log.i(this::class.java.simpleName, "totalSampleCountToDownload: ${Date(downloadFromMs)} - ${Date(downloadFromMs + downloadLengthMs)} $totalSampleCountToDownload")
        // The record timestamp has whole seconds only, so it is scaled to milliseconds before the
        // offset is taken.
        val position = record.sampleRate * (downloadFromMs - (record.timestamp.seconds * 1000L)) / 1000
        Log.i(this::class.java.simpleName, "downloadData: records start = ${record.timestamp.seconds * 1000}")
        Log.i(this::class.java.simpleName, "downloadData: startOffset = $position")
        val totalSampleCount = totalSampleCountToDownload + position
        Log.i(this::class.java.simpleName, "downloadData: totalSampleCountToDownload = $totalSampleCount")
        startWavRecord(downloadFromMs, downloadLengthMs)
        var currentOffset = position
        var send = 0
        while (totalSampleCount > currentOffset && !isCanceled) {
            val pack = ArrayList<Int>()
            var stop = false
            try {
                Log.i("downloadData", "selected lead " + record.lead.toString())
                // Each request returns a pack starting at currentOffset: an absolute first value
                // followed by differences, summed here into absolute samples.
                val observable = deviceApi.getEcgRecord(record.timestamp, currentOffset.toInt(), record.lead)
                val first = observable.blockingGet()
                if (first != null && first.hasFirst()) {
                    var version = first.first
                    pack.add(version)
                    var curOffset = 1
                    // When exactly one sample remains, the differences are ignored.
                    if (currentOffset + 1 != totalSampleCount) {
                        for (diff in first.diffsList) {
                            curOffset++
                            if (curOffset + currentOffset - 1 == totalSampleCount) {
                                stop = true
                                break
                            }
                            version += diff
                            pack.add(version)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // If the callback throws, as startDownload's does, the recorder is discarded and
                // the error rethrown. Without a callback the loop goes on with whatever pack was
                // read.
                try {
                    errorCallback?.invoke(e)
                } catch (t: Throwable) {
                    stopWavRecord(false)
                    throw t
                }
            }
            if (stop) {
                // Cuts the pack so it never passes the end offset.
                val subPack = ArrayList(pack.subList(0, Math.min(pack.size.toLong(), totalSampleCount - currentOffset).toInt()))
                pack.clear()
                pack.addAll(subPack)
            }
            val size = pack.size
            // The percentage is taken before this pack is counted. With position 5000, end 35000
            // and currentOffset 20000, the result is 50.
            progressCallback?.invoke(100f / (totalSampleCount - position) * (currentOffset - position))

            if (size > 0) {
                currentOffset += size
                wavRecorder?.pushValues(pack)
                send++
            } else {
                // An empty pack still advances the offset by one so the loop ends; that sample is
                // missing from the file.
                currentOffset++
                Log.e(this::class.java.simpleName, "downloadData: ERRORRR SIZE 0")
            }
        }
        if (isCanceled) progressCallback?.invoke(0f)
        // The group bounds and lead are set on the recorder before it is stopped.
        wavRecorder?.vrGroupStart = vrStartTimeStamp
        wavRecorder?.vrGroupEnd = vrEndTimeStamp
        wavRecorder?.lead = record.lead
        Log.d(this::class.java.simpleName, "downloadData: lOffset = $currentOffset ${currentOffset - totalSampleCount} SEND $send")
        // Saves the file only when the download was not canceled.
        stopWavRecord(!isCanceled)
    }

    /**
     * Only raises the flag; downloadData and the download thread stop at their next check.
     */
    internal fun cancelRecord() {
        isCanceled = true
    }

    /**
     * Builds an EcgWaiting from the save details, with the lowercase type name, the id as text and
     * the lead as a string. It writes it synchronously through a fresh Database that is closed
     * right after.
     */
    override fun onEcgFileSave(fileName: String?, type: RecordType?, id: Long?, direction: String?, recordDate: Date?, virtualGroupStartTimeStamp: Long?, virtualGroupEndTimeStamp: Long?, lead: Lead) {
        val database = Database()
        val ecgWaiting = EcgWaiting(type?.name?.lowercase(), fileName, id?.toString(), direction, recordDate, 0L, lead.toString(), virtualGroupStartTimeStamp, virtualGroupEndTimeStamp)
        Log.d(database::class.java.simpleName, "onEcgFileSave: save file = $ecgWaiting")
        database.createOrUpdateSync(ecgWaiting)
        database.close()
    }

    /**
     * detached is true only when the error message contained "Device detached"; the dialog's
     * cancel button passes false.
     */
    interface DownloadStatusListener {
        fun onDownloadCanceled(detached: Boolean)

        fun onDownloadComplete()
    }

}
