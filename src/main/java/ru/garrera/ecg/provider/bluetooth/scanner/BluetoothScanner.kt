/*
 * Runs a timed BLE scan and returns the distinct devices that match the expected hardware. The
 * preconditions are checked eagerly when scan is called: GPS on API 24–25, an adapter present and
 * an LE scanner available. A failure is returned as an already-errored Single. Otherwise the
 * returned Single starts scanning on subscribe and collects filtered results from the shared
 * callback subject for the timeout window. It stops scanning when it finishes, fails or is
 * disposed.
 */
package ru.garrera.ecg.provider.bluetooth.scanner

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.location.LocationManager
import android.os.Build
import android.os.ParcelUuid

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import ru.garrera.ecg.api.model.FoundedDevice
import ru.garrera.ecg.provider.bluetooth.DeviceCharacteristics
import ru.garrera.ecg.provider.bluetooth.DeviceServices
import ru.garrera.ecg.provider.bluetooth.error.BluetoothDisabled
import ru.garrera.ecg.provider.bluetooth.error.BluetoothNotSupported
import ru.garrera.ecg.provider.bluetooth.error.GpsDisabled

class BluetoothScanner {

    private val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    private fun getBluetoothLeScanner(): BluetoothLeScanner? = bluetoothAdapter.bluetoothLeScanner

    private val scanCallback: RxBluetoothScannerCallback = RxBluetoothScannerCallback()

    /**
     * A result qualifies if it advertises the main service UUID, or if it carries service data
     * under the notification UUID that parses as beacon data of at least six bytes.
     */
    private fun checkDevice(scanResult: ScanResult): Boolean {
        val beaconData = scanResult.scanRecord
            ?.getServiceData(ParcelUuid(DeviceCharacteristics.Notification.uuid))
            ?.let { BeaconData.fromByteArray(it) }

        val hasNecessaryServiceUuid = scanResult.scanRecord
            ?.serviceUuids
            ?.any { it.uuid == DeviceServices.Main.uuid } == true

        return hasNecessaryServiceUuid || beaconData != null
    }

    fun scan(
        timeout: Long,
        timeUnit: TimeUnit,
        location: LocationManager
    ): Single<List<FoundedDevice>> {
        // Applies only to API 24 and 25: without the GPS provider enabled, the scan is rejected
        // before touching Bluetooth.
        if (Build.VERSION.SDK_INT in 24..25) {
            val gpsEnabled = location
                .isProviderEnabled(LocationManager.GPS_PROVIDER)

            if (!gpsEnabled) {
                return Single.error(GpsDisabled())
            }
        }

        return if (bluetoothAdapter == null) {
            Single.error(BluetoothNotSupported())
        } else {
            if (getBluetoothLeScanner() == null) {
                Single.error(BluetoothDisabled())
            } else {
                val scanSettings: ScanSettings = ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build()

                BluetoothAdapter.getDefaultAdapter()

                // buffer emits one list when the timeout window ends, and take(1) keeps only that
                // list so singleOrError completes. The set removes duplicates using FoundedDevice
                // equality and drops arrival order. For example, one device seen five times in a
                // 10 s window yields one entry, and no matches yield an empty list.
                scanCallback.onScanResult
                    .filter { checkDevice(it) }
                    .map { FoundedDevice(it.device.name, it.device.address) }
                    .buffer(timeout, timeUnit)
                    .take(1)
                    .map { it.toHashSet().toList() }
                    .singleOrError()
                    .doOnSubscribe {
                        // Scanning begins only on subscription. The empty filter list means no
                        // hardware filtering, so checkDevice does all the matching.
                        getBluetoothLeScanner()?.startScan(emptyList(), scanSettings, scanCallback)
                    }
                    .doFinally {
                        // Runs after success, error or disposal, so scanning is not left running
                        // once the Single ends.
                        getBluetoothLeScanner()?.stopScan(scanCallback)
                    }
            }
        }
    }

}
