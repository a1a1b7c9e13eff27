/*
 * Parses advertised service data into a fixed set of beacon fields. The layout is four single
 * bytes followed by a 16-bit little-endian value, six bytes in all. Longer input is accepted and
 * its extra bytes are ignored, while shorter input yields null.
 */
package ru.garrera.ecg.provider.bluetooth.scanner

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Beacon Data for devices
 */
class BeaconData(
    private val dataFormatVersion: Int,
    private val deviceNameConfigured: Int,
    private val buttonEventCount: Int,
    private val annotationCount: Int,
    private val heartRate: Int
) {

    companion object {
        fun fromByteArray(bytes: ByteArray): BeaconData? {
            if (bytes.size >= 6) {
                try {
                    val buffer = ByteBuffer.wrap(bytes)
                    buffer.order(ByteOrder.LITTLE_ENDIAN)
                    // Byte.toInt sign-extends, so a raw 0xFF reads as -1 rather than 255.
                    val dataFormatVersion = buffer.get().toInt()
                    val deviceNameConfigured = buffer.get().toInt()
                    val buttonEventCount = buffer.get().toInt()
                    val annotationCount = buffer.get().toInt()
                    // Reads bytes 4 and 5 low byte first, so 0x48,0x00 gives 72. The value is
                    // signed, so anything above 32767 comes out negative.
                    val heartRate = buffer.short.toInt()

                    return BeaconData(
                        dataFormatVersion = dataFormatVersion,
                        deviceNameConfigured = deviceNameConfigured,
                        buttonEventCount = buttonEventCount,
                        annotationCount = annotationCount,
                        heartRate = heartRate
                    )
                } catch (e: BufferUnderflowException) {
                }
            }
            return null
        }
    }
}
