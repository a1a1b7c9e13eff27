/*
 * Error for a write attempted before subscribing to a characteristic.
 */
package ru.garrera.ecg.provider.bluetooth.error

class CharacteristicNotSetException :
    Exception("Try write to device, when not subscribed to characteristic")
