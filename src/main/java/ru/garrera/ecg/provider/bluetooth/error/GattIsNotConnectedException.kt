/*
 * Error for observing or writing a characteristic before GATT is connected.
 */
package ru.garrera.ecg.provider.bluetooth.error

class GattIsNotConnectedException :
    Exception("Connect Gatt before start observing Characteristic or write Characteristic")
