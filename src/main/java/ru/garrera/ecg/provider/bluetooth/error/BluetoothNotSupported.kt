/*
 * Error the scanner reports when the device has no Bluetooth adapter.
 */
package ru.garrera.ecg.provider.bluetooth.error

class BluetoothNotSupported : Exception("Bluetooth not support")
