/*
 * Error for a connection request made with an empty device address.
 */
package ru.garrera.ecg.provider.bluetooth.error

class EmptyAddressException : Exception("Device address is empty")
