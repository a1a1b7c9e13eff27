/*
 * Error the scanner reports on API 24–25 when the GPS provider is off.
 */
package ru.garrera.ecg.provider.bluetooth.error

class GpsDisabled : Exception("for android 7 need turn on gps")
