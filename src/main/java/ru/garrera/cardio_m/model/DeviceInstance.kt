/*
 * Device id paired with a platform that defaults to android.
 */
package ru.garrera.cardio_m.model

data class DeviceInstance(
    private val deviceId: String,
    private val platform: String = "android"
)
