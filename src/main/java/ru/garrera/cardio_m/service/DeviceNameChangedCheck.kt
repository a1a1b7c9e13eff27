/*
 * Returns true when a GATT name exists and differs from name, including when name is null.
 */
package ru.garrera.cardio_m.service

class DeviceNameChangedCheck(
        private val gattName: String?,
        private val name: String?
) : () -> Boolean {

    override fun invoke(): Boolean {
        return gattName != null && name != gattName
    }
}
