/*
 * Turns Android GATT callbacks into RxJava PublishSubject emissions, so each callback invocation
 * is pushed synchronously to the matching subject on the calling thread. Every connection-state
 * change goes to a private subject. Connected and disconnected states are also fanned out to
 * onConnected and onDisconnect. PublishSubject does not replay, so subscribers must attach before
 * the GATT event fires or they miss it. Status codes are forwarded unchecked, so subscribers
 * decide what counts as success.
 */
package ru.garrera.ecg.provider.bluetooth

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile

import io.reactivex.subjects.PublishSubject

class RxBluetoothGattCallback : BluetoothGattCallback() {

    private val onConnectionStateChange =
        PublishSubject.create<Triple<BluetoothGatt, Int /*status*/, Int /*newState*/>>()

    val onDisconnect =
        PublishSubject.create<Triple<BluetoothGatt, Int /*status*/, Int /*newState*/>>()
    val onConnected =
        PublishSubject.create<Triple<BluetoothGatt, Int /*status*/, Int /*newState*/>>()
    val onServiceDiscover = PublishSubject.create<Pair<BluetoothGatt, Int /*status*/>>()
    val onCharacteristicChanged =
        PublishSubject.create<Pair<BluetoothGatt, BluetoothGattCharacteristic>>()
    val onCharacteristicWrite =
        PublishSubject.create<Triple<BluetoothGatt, BluetoothGattCharacteristic, Int /*status*/>>()
    val onDescriptorWrite =
        PublishSubject.create<Triple<BluetoothGatt, BluetoothGattDescriptor, Int /*status*/>>()
    val onCharacteristicRead =
        PublishSubject.create<Triple<BluetoothGatt, BluetoothGattCharacteristic, Int /*status*/>>()

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)
        onConnectionStateChange.onNext(Triple(gatt, status, newState))

        // Only STATE_CONNECTED and STATE_DISCONNECTED are routed onward; intermediate states such
        // as connecting reach only the private subject. A disconnect with an error status still
        // arrives on onDisconnect.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            onConnected.onNext(Triple(gatt, status, newState))
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            onDisconnect.onNext(Triple(gatt, status, newState))
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        super.onServicesDiscovered(gatt, status)
        // The status is passed as-is, so a failed discovery is emitted like a successful one and
        // subscribers must compare it with GATT_SUCCESS themselves.
        onServiceDiscover.onNext(gatt to status)
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        // The characteristic object carries the notified value, so subscribers read it from there.
        onCharacteristicChanged.onNext(gatt to characteristic)
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        onCharacteristicWrite.onNext(Triple(gatt, characteristic, status))
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int
    ) {
        onDescriptorWrite.onNext(Triple(gatt, descriptor, status))
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        super.onCharacteristicRead(gatt, characteristic, status)
        onCharacteristicRead.onNext(Triple(gatt, characteristic, status))
    }
}
