/*
 * Error carrying the non-success GATT status returned while subscribing to a characteristic.
 */
package ru.garrera.ecg.provider.bluetooth.error

class CharacteristicSubscribeException(status: Int) :
    Exception("Bluetooth Gatt return not success status: $status")
