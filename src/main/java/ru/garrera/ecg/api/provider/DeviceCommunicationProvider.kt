/*
 * Declares a device link: bytes go out through sendDataOnDevice, arrive through onDataListener,
 * and disconnects publish on onDisconnect.
 */
package ru.garrera.ecg.api.provider

import io.reactivex.Completable
import io.reactivex.subjects.PublishSubject

interface DeviceCommunicationProvider {
    val onDisconnect: PublishSubject<Unit>

    var onDataListener: (ByteArray) -> Unit
    fun sendDataOnDevice(data: ByteArray): Completable
    fun disconnect(): Completable
    fun resume(): Completable
}
