/*
 * Wraps a USB serial port as a DeviceCommunicationProvider. resume() opens the port through
 * initializeCommunication() only while mInterface is null, so a non-null mInterface marks an open
 * port. Bytes read from the port go to onDataListener. sendDataOnDevice writes to the port, and
 * disconnect() closes it, clears mInterface so the next resume() reopens it, and emits
 * onDisconnect.
 */
package ru.garrera.cardio_m.protocol

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.util.Log

import com.felhr.usbserial.UsbSerialDevice
import com.felhr.usbserial.UsbSerialInterface
import io.reactivex.Completable
import io.reactivex.subjects.PublishSubject
import ru.garrera.ecg.api.provider.DeviceCommunicationProvider

class DeviceUsb(context: Context, var mDevice: UsbDevice?) : DeviceCommunicationProvider {

    //-- Members -----------------------------------------------------------------------------------
    private val DEBUG = "UsbProvider"

    // USB
    private val mManager: UsbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
    private var mDeviceConnection: UsbDeviceConnection? = null
    var mInterface: UsbInterface? = null
    private lateinit var serial: UsbSerialDevice
    /**
     * The read callback reads this property on every packet, so a listener assigned after the port
     * opens still gets the data that arrives later.
     */
    override var onDataListener: (ByteArray) -> Unit = {}
    override val onDisconnect: PublishSubject<Unit> = PublishSubject.create()

    /**
     * serial is lateinit, so writing before the port has opened throws inside fromAction and
     * reaches the subscriber as onError.
     */
    override fun sendDataOnDevice(data: ByteArray): Completable = Completable.fromAction { serial.write(data) }

    /**
     * The isInitialized check lets this run before any open. onDisconnect fires on every call,
     * even when no port was ever opened.
     */
    override fun disconnect(): Completable = Completable.fromAction { if (::serial.isInitialized) serial.close(); mInterface = null; onDisconnect.onNext(Unit) }

    // Opens the port when no attach has opened it yet
    override fun resume(): Completable = Completable.fromAction { if (mInterface == null) initializeCommunication() }

    /**
     * Initialize
     */
    fun initializeCommunication() {
        // This sets mInterface before the port opens, and the catch below resets it, so a failed
        // open leaves resume() free to try again.
        mInterface = mDevice?.getInterface(1)
        if (mInterface != null) {
            mDeviceConnection = mManager.openDevice(mDevice)


            try {
                serial = UsbSerialDevice.createUsbSerialDevice(mDevice, mDeviceConnection)
                serial.open()
                // The port settings are applied only after open() succeeds.
                serial.setBaudRate(921600)
                serial.setDataBits(UsbSerialInterface.DATA_BITS_8)
                serial.setParity(UsbSerialInterface.PARITY_ODD)
                serial.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF)
                serial.read(object : UsbSerialInterface.UsbReadCallback {
                    override fun onReceivedData(data: ByteArray) {
                        Log.w(DEBUG, "data from device = $data")
                        onDataListener(data)
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
                mDeviceConnection?.close()
                mDeviceConnection = null
                mInterface = null
            }
        } else {
            Log.w(DEBUG, "Some essential USB variables were null.")
        }
    }

}
