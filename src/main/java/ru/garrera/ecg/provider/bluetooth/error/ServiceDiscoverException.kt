/*
 * Error carrying the non-success GATT status returned by service discovery.
 */
package ru.garrera.ecg.provider.bluetooth.error

class ServiceDiscoverException(status: Int) :
    Exception("Bluetooth Gatt return not success status: $status")
