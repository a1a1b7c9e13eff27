// Stand-in for felhr UsbSerial's UsbSerialInterface: the line-setting values and the read callback DeviceUsb uses.
package com.felhr.usbserial;

public interface UsbSerialInterface {
    int DATA_BITS_8 = 8;
    int PARITY_ODD = 1;
    int FLOW_CONTROL_OFF = 0;

    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
