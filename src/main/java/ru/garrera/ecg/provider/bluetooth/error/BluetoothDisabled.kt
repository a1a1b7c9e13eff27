/*
 * Error the scanner reports when the adapter exposes no LE scanner.
 */
package ru.garrera.ecg.provider.bluetooth.error

class BluetoothDisabled : Exception("Bluetooth disabled")
