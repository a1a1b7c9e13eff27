/*
 * Connects to a Bluetooth LE device by address over GATT, reads its name, turns on notifications
 * for an API characteristic, then passes notified bytes to onDataListener and writes outgoing
 * bytes in chunks. resume() starts at most one attempt, and waiting callers share the
 * onConnectionEstablished subject. The attempt runs connect, then service discovery, then the name
 * read, then notification setup, and failures go through failConnection. Every GATT event comes
 * from rxGattCallback streams, and subscriptions sit in compositeDisposable. The private
 * onDisconnect teardown clears the volatile flags and subscriptions; the address setter,
 * disconnect(), callback disconnects and notification errors all call it.
 */
package ru.garrera.ecg.provider.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.Context
import android.os.Build

import io.reactivex.Completable
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.subjects.PublishSubject

import java.util.UUID
import java.util.concurrent.TimeUnit

import ru.garrera.ecg.api.provider.DeviceCommunicationProvider
import ru.garrera.ecg.api.util.tryComplete
import ru.garrera.ecg.provider.bluetooth.error.BluetoothDisabled
import ru.garrera.ecg.provider.bluetooth.error.BluetoothNotSupported
import ru.garrera.ecg.provider.bluetooth.error.CharacteristicNotSetException
import ru.garrera.ecg.provider.bluetooth.error.CharacteristicSubscribeException
import ru.garrera.ecg.provider.bluetooth.error.CharacteristicWriteException
import ru.garrera.ecg.provider.bluetooth.error.EmptyAddressException
import ru.garrera.ecg.provider.bluetooth.error.GattIsNotConnectedException
import ru.garrera.ecg.provider.bluetooth.error.ServiceDiscoverException

class BluetoothProvider(private val mContext: Context) : DeviceCommunicationProvider {

    /**
     * Read only after an isInitialized check, so bytes that arrive before a listener is set are
     * dropped.
     */
    override lateinit var onDataListener: (ByteArray) -> Unit

    /**
     * Set inside a synchronized read-and-set in resume, and cleared on success, failure or
     * teardown.
     */
    @Volatile
    private var isConnecting = false
    @Volatile
    internal var isConnected = false

    private var bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    /**
     * Replaced after each failure, so later resume calls never subscribe to a subject that has
     * already errored.
     */
    private var onConnectionEstablished = PublishSubject.create<Unit>()
    override val onDisconnect = PublishSubject.create<Unit>()

    var deviceAddress: String? = null
        set(address) {
            // Any current connection is torn down first, even when the same address is set again.
            onDisconnect()
            field = address
        }

    internal val rxGattCallback = RxBluetoothGattCallback()
    internal var gatt: BluetoothGatt? = null
    internal var apiCharacteristics: BluetoothGattCharacteristic? = null

    private val compositeDisposable = CompositeDisposable()
    var nameFromGatt: String? = null

    init {
        // The handler is global to RxJava, so each new provider replaces whatever handler was
        // installed before.
        RxJavaPlugins.setErrorHandler { throwable: Throwable ->
            if (throwable is UndeliverableException) {
                // Merely log undeliverable exceptions
                throwable.printStackTrace()
            } else {
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable)
            }
        }
        // Disconnect events from the GATT callback run the same teardown as disconnect().
        rxGattCallback.onDisconnect
                .subscribe({
                    onDisconnect()
                }, Throwable::printStackTrace)
    }

    override fun resume(): Completable {
        // Deferred so the flags are checked at each subscription, not when resume() is called.
        return Completable.defer {
            if (isConnected) {
                Completable.complete()
            } else {
                // The subject is captured before establishConnection, which may call
                // failConnection synchronously (for example when Bluetooth is off). The caller
                // then still subscribes to the errored subject, and that subject replays its
                // error.
                val subject = onConnectionEstablished
                // The old value is read and true is written under one lock, so only the first
                // caller sees false and starts an attempt.
                if (synchronized(this) { !isConnecting.also { isConnecting = true } }) {
                    establishConnection()
                }
                // Callers that arrive while a connection attempt is running share this subject and
                // complete on the attempt's success signal. Errors reach them through the subject.
                subject
                        .take(1).ignoreElements()
            }
        }
    }

    private fun establishConnection() {
        val macAddress = deviceAddress
        if (macAddress != null) {
            val bluetoothAdapter = bluetoothAdapter
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled) {
                    failConnection(BluetoothDisabled())
                    return
                }
                val device = bluetoothAdapter.getRemoteDevice(macAddress)

                // From API 23 the LE transport is requested explicitly.
                val gatt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    device.connectGatt(mContext, false, rxGattCallback, BluetoothDevice.TRANSPORT_LE)
                } else {
                    device.connectGatt(mContext, false, rxGattCallback)
                }
                this.gatt = gatt

                rxGattCallback.onConnected
                        .take(1)
                        .flatMap {
                            // High priority is requested before discovery, and only the first
                            // connected event is used.
                            it.first.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
                            it.first.discoverServices()
                            rxGattCallback.onServiceDiscover.take(1)
                        }
                        .flatMapCompletable {
                            val (gatt, status) = it

                            if (status != BluetoothGatt.GATT_SUCCESS) {
                                throw ServiceDiscoverException(status)
                            }
                            // The API characteristic comes from the Main service, and the name
                            // characteristic comes from the Name service.
                            val mainService = gatt.getService(DeviceServices.Main.uuid).getCharacteristic(DeviceCharacteristics.Api.uuid)
                            val nameCharacteristic = gatt.getService(DeviceServices.Name.uuid).getCharacteristic(DeviceCharacteristics.Name.uuid)
                            // Notifications are enabled only after the name read completes, and
                            // isConnected is set only then. getName swallows its errors, so a
                            // failed name read does not fail the connection.
                            getName(nameCharacteristic).doOnComplete {
                                observeNotificationChange(mainService)
                                isConnected = true
                            }
                        }
                        .doOnComplete {
                            // The flag is reset before subscribers are signalled; errors reset it
                            // in failConnection and disposal in onDisconnect.
                            isConnecting = false
                        }
                        .subscribe({
                            // This signals whichever subject is current when the chain completes.
                            onConnectionEstablished.tryOnNext(Unit)
                        }, {
                            failConnection(it)
                        })
                        .apply {
                            // Tracked so teardown disposes an attempt that is still running.
                            compositeDisposable.add(this)
                        }
            } else {
                failConnection(BluetoothNotSupported())
            }
        } else {
            failConnection(EmptyAddressException())
        }
    }

    /**
     * The flag is reset and the subject swapped before the old one errors, so a resume issued in
     * reaction to the error starts a fresh attempt.
     */
    private fun failConnection(error: Throwable) {
        val subject = onConnectionEstablished
        isConnecting = false
        onConnectionEstablished = PublishSubject.create()
        subject.tryOnError(error)
    }

    internal fun getName(nameCharacteristic: BluetoothGattCharacteristic): Completable {
        // This throws synchronously, before any Completable exists, when there is no GATT.
        val gatt = gatt ?: throw GattIsNotConnectedException()
        gatt.readCharacteristic(nameCharacteristic)

        return rxGattCallback.onCharacteristicRead
                .firstOrError()
                .doOnSuccess {
                    // The name is taken from the first read event and decoded as a string from
                    // offset 0.
                    this.nameFromGatt = it.second.getStringValue(0)
                }
                .ignoreElement()
                .onErrorComplete()
    }

    override fun disconnect(): Completable {
        // Teardown runs on subscribe, and the timeout plus onErrorComplete make the result always
        // complete.
        return Completable.create {
            onDisconnect()
            it.tryComplete()
        }.timeout(1, TimeUnit.SECONDS)
                .onErrorComplete()
    }

    override fun sendDataOnDevice(bytes: ByteArray): Completable {
        return Completable.defer {
            val characteristic = apiCharacteristics
            if (characteristic != null) {
                val gatt = gatt
                if (gatt != null) {
                    // Data is written to the characteristic in 20-byte chunks, one after another
                    val completables = bytes.toList()
                            .chunked(20)
                            .map {
                                // Deferred because every chunk shares one characteristic object,
                                // so each value must be set only when that chunk's turn comes
                                // under concat. For example, 45 bytes become writes of 20, 20 and
                                // 5. An empty array yields no chunks and completes at once.
                                Completable.defer {
                                    val byteArray = it.toByteArray()
                                    characteristic.value = byteArray
                                    gatt.writeCharacteristic(characteristic)
                                    // The status of the first write event after the write decides
                                    // whether this chunk succeeded.
                                    rxGattCallback.onCharacteristicWrite
                                            .take(1)
                                            .flatMapCompletable { (_, _, status) ->
                                                if (status != BluetoothGatt.GATT_SUCCESS) {
                                                    Completable.error(CharacteristicWriteException(status))
                                                } else {
                                                    Completable.complete()
                                                }
                                            }
                                }
                            }
                    Completable.concat(completables)
                } else {
                    Completable.error(GattIsNotConnectedException())
                }
            } else {
                Completable.error(CharacteristicNotSetException())
            }
        }
    }

    internal fun observeNotificationChange(mainService: BluetoothGattCharacteristic) {

        val gatt = gatt ?: throw GattIsNotConnectedException()

        // Local notifications are enabled here, and the remote side is enabled by writing the
        // descriptor below.
        gatt.setCharacteristicNotification(mainService, true)

        // 0x2902 is the standard Client Characteristic Configuration Descriptor, and writing
        // ENABLE_NOTIFICATION_VALUE to it asks the device to notify.
        val desc = mainService
                .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
        desc.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE

        gatt.writeDescriptor(desc)

        // Stored so sendDataOnDevice can write to the same characteristic.
        this.apiCharacteristics = mainService
        rxGattCallback.onDescriptorWrite
                .flatMap {
                    // A failed descriptor write throws, which ends this subscription through the
                    // error branch.
                    if (it.third != BluetoothGatt.GATT_SUCCESS) {
                        throw CharacteristicSubscribeException(it.third)
                    } else {
                        rxGattCallback.onCharacteristicChanged
                    }
                }
                .subscribe({
                    val value = it.second.value
                    if (value != null) {
                        if (value.isNotEmpty() && this::onDataListener.isInitialized) {
                            onDataListener(value)
                        }
                    }
                }, {
                    it.printStackTrace()
                    // Any error in the notification stream tears the whole connection down.
                    onDisconnect()
                })
                .apply {
                    compositeDisposable.add(this)
                }
    }

    private fun onDisconnect() {
        // Captured before the reset so that callers waiting on an attempt in progress still
        // receive an error.
        val wasConnecting = isConnecting
        nameFromGatt = null
        isConnected = false
        isConnecting = false
        gatt?.disconnect()
        gatt?.close()
        gatt = null
        // clear() disposes the subscriptions but keeps the composite usable for the next attempt.
        compositeDisposable.clear()
        if (wasConnecting) failConnection(GattIsNotConnectedException())
        // The public subject is signalled last, after all state has been reset.
        onDisconnect.onNext(Unit)
    }

}
