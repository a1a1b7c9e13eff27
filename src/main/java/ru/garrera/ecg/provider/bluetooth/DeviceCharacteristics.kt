package ru.garrera.ecg.provider.bluetooth

import java.util.UUID

/**
 * Api: the module's request/notify characteristic in DeviceServices.Main; Name: the standard
 * Device Name; Notification: the UUID the module's 6-byte beacon service data is advertised under
 * (the same one BluetoothService reads it by).
 */
enum class DeviceCharacteristics(val uuid: UUID) {
    Api(UUID.fromString("7a6b0002-3c8e-4f1d-9b52-0e4c2d1a8f60")),
    Name(UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb")),
    Notification(UUID.fromString("00001800-0000-1000-8000-00805f9b34fb"))
}
