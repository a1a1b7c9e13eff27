/*
 * Connects the app's DeviceApiManager to an EcgModule in the same process instead of a real device
 * link. Each outgoing frame is unframed, its message number and procedure byte are noted in sent,
 * and the module's reply frames are handed to onDataListener. This happens before the send
 * completes, so a test sees replies synchronously. moduleApi registers one client id with the
 * module and gives the same id to the dispatcher, so requests are made as an already paired
 * client.
 */
package ru.garrera.ecg.api

import io.reactivex.Completable
import io.reactivex.subjects.PublishSubject
import ru.garrera.ecg.api.provider.DeviceCommunicationProvider
import ru.garrera.ecg.api.util.ProtocolUtil
import stubs.module.EcgModule

/** The module stand-in's protocol wired straight to the app's dispatcher; notes each request's (number, procedure). */
class ModuleLink(val module: EcgModule) : DeviceCommunicationProvider {
    /**
     * Tests emit on this subject to simulate a dropped connection.
     */
    override val onDisconnect: PublishSubject<Unit> = PublishSubject.create()
    override var onDataListener: (ByteArray) -> Unit = {}
    /**
     * Each entry is (message number, procedure byte) in sending order.
     */
    val sent = ArrayList<Pair<Int, Int>>()
    override fun sendDataOnDevice(data: ByteArray) = Completable.fromAction {
        val f = unframe(data)
        // The procedure is the fourth byte of the unframed message, masked so that, for example,
        // 0xB0 reads as 176 rather than a negative number.
        sent += (ProtocolUtil.getMessageNumber(f)!!.toInt() to (f[3].toInt() and 0xFF))
        // Every reply frame reaches the listener inside the action, before the Completable
        // completes.
        module.onBytes(data).forEach { onDataListener(it) }
    }
    override fun disconnect(): Completable = Completable.complete()
    override fun resume(): Completable = Completable.complete()

    private fun unframe(data: ByteArray): ByteArray {
        val out = java.io.ByteArrayOutputStream(); var esc = false
        // Delimiters 0x7E are dropped, and 0x7D marks the next byte as escaped; for example 7D 5E
        // becomes 0x7E, since 0x5E xor 0x20 = 0x7E.
        for (b in data) when {
            b == 0x7E.toByte() -> {}
            b == 0x7D.toByte() -> esc = true
            else -> { out.write(if (esc) b.toInt() xor 0x20 else b.toInt()); esc = false }
        }
        return out.toByteArray()
    }
}

/** The app's DeviceApiManager on [module], authenticated as a paired client. */
fun moduleApi(module: EcgModule): DeviceApiManager {
    // The module must know the id before the first request, or it would ask for pairing.
    module.clientIds += "paired01"
    return DeviceApiManager(ModuleLink(module)).apply { dispatcher.setAuthClientId("paired01".toByteArray()) }
}
