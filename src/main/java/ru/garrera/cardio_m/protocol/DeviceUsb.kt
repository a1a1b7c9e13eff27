package ru.garrera.cardio_m.protocol

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.util.Log

import com.felhr.usbserial.UsbSerialDevice
import com.felhr.usbserial.UsbSerialInterface

class DeviceUsb(context: Context, var mDevice: UsbDevice?) {

    //-- Members -----------------------------------------------------------------------------------
    private val DEBUG = "UsbProvider"

    // USB
    private val mManager: UsbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
    private var mDeviceConnection: UsbDeviceConnection? = null
    var mInterface: UsbInterface? = null
    private lateinit var serial: UsbSerialDevice
    private var dataListener: ((ByteArray) -> Unit)? = null

    /**
     * Initialize
     */
    fun initializeCommunication() {
        mInterface = mDevice?.getInterface(1)
        if (mInterface != null) {
            mDeviceConnection = mManager.openDevice(mDevice)


            try {
                serial = UsbSerialDevice.createUsbSerialDevice(mDevice, mDeviceConnection)
                serial.open()
                serial.setBaudRate(921600)
                serial.setDataBits(UsbSerialInterface.DATA_BITS_8)
                serial.setParity(UsbSerialInterface.PARITY_ODD)
                serial.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF)
                serial.read(object : UsbSerialInterface.UsbReadCallback {
                    override fun onReceivedData(data: ByteArray) {
                        Log.w(DEBUG, "data from device = $data")
                        dataListener?.invoke(data)
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Log.w(DEBUG, "Some essential USB variables were null.")
        }
    }

}
