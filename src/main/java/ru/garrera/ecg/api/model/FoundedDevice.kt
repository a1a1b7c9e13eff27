/*
 * Pairs a device's optional name with its MAC address as a value.
 */
package ru.garrera.ecg.api.model

data class FoundedDevice(
        val name: String?,
        val macAddress: String
)
