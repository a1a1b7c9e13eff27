package ru.garrera.ecg.provider.bluetooth.scanner

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult

import io.reactivex.subjects.PublishSubject

/**
 * Passes scan callbacks into subjects. The subject is shared, so overlapping scans on one callback
 * see each other's results.
 */
class RxBluetoothScannerCallback : ScanCallback() {

    val onScanResult = PublishSubject.create<ScanResult>()
    private val onScanFailed = PublishSubject.create<Int>()

    /**
     * Callback when a BLE advertisement has been found.
     *
     * @param callbackType Determines how this callback was triggered. Could be one of {@link
     *                     ScanSettings#CALLBACK_TYPE_ALL_MATCHES}, {@link
     *                     ScanSettings#CALLBACK_TYPE_FIRST_MATCH} or {@link
     *                     ScanSettings#CALLBACK_TYPE_MATCH_LOST}
     * @param result       A Bluetooth LE scan result.
     */
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        // Null results are skipped so the subject never receives null.
        super.onScanResult(callbackType, result)
        if (result != null) {
            onScanResult.onNext(result)
        }
    }

    /**
     * Callback when batch results are delivered.
     *
     * @param results List of scan results that are previously scanned.
     */
    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        super.onBatchScanResults(results)
        // Each result in a batch is emitted one at a time, in list order. A null list emits
        // nothing.
        results?.forEach { onScanResult.onNext(it) }
    }

    /**
     * Callback when scan could not be started.
     *
     * @param errorCode Error code (one of SCAN_FAILED_*) for scan failure.
     */
    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        // Scan failures go to a private subject that nothing reads here, so a failed start just
        // lets the scan time out with whatever results were received.
        onScanFailed.onNext(errorCode)
    }

}
