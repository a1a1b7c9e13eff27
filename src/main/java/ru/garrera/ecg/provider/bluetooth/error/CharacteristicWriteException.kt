/*
 * Error carrying the non-success GATT status returned by a characteristic write.
 */
package ru.garrera.ecg.provider.bluetooth.error

class CharacteristicWriteException(status: Int) :
    Exception("Bluetooth Gatt return not success status: $status")
