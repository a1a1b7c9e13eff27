/*
 * Snapshot of a device's reported state and the date its action was performed.
 */
package ru.garrera.cardio_m.model

import java.util.Date

data class DeviceStates(
    private var performed_date: Date,
    private var action: String,
    private var firmware: String,
    private var battery_charge: String,
    private var mac_address: String,
    private var name: String,
    private var lead_attached: Boolean
)
