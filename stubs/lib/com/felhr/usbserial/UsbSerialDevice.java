// Stand-in for felhr UsbSerial's UsbSerialDevice: a CDC-ACM serial port over Android's UsbDeviceConnection.
// Line settings go out as SET_LINE_CODING, writes as bulk transfers to the bulk OUT endpoint, reads come
// from the bulk IN endpoint through UsbRequest on a reader thread and reach the read callback in batches.
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;

public class UsbSerialDevice {
    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbInterface dataInterface;
    private UsbEndpoint in, out;
    private UsbRequest request;
    private Thread deliverer;
    private volatile boolean open;
    // dwDTERate (little endian), bCharFormat, bParityType, bDataBits
    private final byte[] lineCoding = {0, 0, 0, 0, 0, 0, 8};

    private UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        return new UsbSerialDevice(device, connection);
    }

    public boolean open() {
        for (int i = 0; i < device.getInterfaceCount() && out == null; i++) {
            UsbInterface f = device.getInterface(i);
            UsbEndpoint bulkIn = null, bulkOut = null;
            for (int j = 0; j < f.getEndpointCount(); j++) {
                UsbEndpoint e = f.getEndpoint(j);
                if (e.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (e.getDirection() == UsbConstants.USB_DIR_IN) bulkIn = e; else bulkOut = e;
            }
            if (bulkIn != null && bulkOut != null) {
                dataInterface = f;
                in = bulkIn;
                out = bulkOut;
            }
        }
        open = out != null && connection.claimInterface(dataInterface, true);
        return open;
    }

    private void setLineCoding() {
        connection.controlTransfer(0x21, 0x20, 0, 0, lineCoding, lineCoding.length, 0);
    }

    public void setBaudRate(int baudRate) {
        for (int k = 0; k < 4; k++) lineCoding[k] = (byte) (baudRate >> 8 * k);
        setLineCoding();
    }

    public void setDataBits(int dataBits) {
        lineCoding[6] = (byte) dataBits;
        setLineCoding();
    }

    public void setParity(int parity) {
        lineCoding[5] = (byte) parity;
        setLineCoding();
    }

    // CDC-ACM has no flow-control request: OFF is the only mode it has.
    public void setFlowControl(int flowControl) {
    }

    public void write(byte[] data) {
        connection.bulkTransfer(out, data, data.length, 0);
    }

    public int read(final UsbSerialInterface.UsbReadCallback callback) {
        request = new UsbRequest();
        if (!open || !request.initialize(connection, in)) return -1;
        final BlockingQueue<Byte> received = new LinkedBlockingQueue<>();
        // Robolectric's UsbRequest completes only when the whole buffer is filled, so bytes are read
        // singly; a second thread hands on whatever has arrived as one array.
        Thread reader = new Thread(() -> {
            ByteBuffer buffer = ByteBuffer.allocate(1);
            while (open) {
                buffer.clear();
                if (request.queue(buffer) && connection.requestWait() == request) received.add(buffer.get(0));
                else LockSupport.parkNanos(10_000_000);
            }
        });
        deliverer = new Thread(() -> {
            List<Byte> bytes = new ArrayList<>();
            try {
                while (open) {
                    bytes.add(received.take());
                    received.drainTo(bytes);
                    byte[] data = new byte[bytes.size()];
                    for (int i = 0; i < data.length; i++) data[i] = bytes.get(i);
                    bytes.clear();
                    callback.onReceivedData(data);
                }
            } catch (InterruptedException ignored) {
            }
        });
        for (Thread t : new Thread[]{reader, deliverer}) {
            t.setDaemon(true);
            t.start();
        }
        return 0;
    }

    public void close() {
        open = false;
        if (request != null) request.close();
        if (deliverer != null) deliverer.interrupt();
        if (dataInterface != null) connection.releaseInterface(dataInterface);
    }
}
