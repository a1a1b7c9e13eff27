package ru.garrera.ecg.provider.bluetooth

import java.util.UUID

/**
 * GATT services of the ECG module: its data service, and the standard Generic Access service that
 * holds the device name.
 */
enum class DeviceServices(val uuid: UUID) {
    Main(UUID.fromString("7a6b0001-3c8e-4f1d-9b52-0e4c2d1a8f60")),
    Name(UUID.fromString("00001800-0000-1000-8000-00805f9b34fb"))
}
