/*
 * Stand-in for the ECG module's radio and USB port, carrying EcgModule's protocol under Robolectric.
 * BLE: it advertises every 100 ms to the active LE scans (main service UUID, 6-byte beacon service
 * data under 0x1800, its name) and answers GATT connections to its MAC (services Main/Name, the
 * name read, notify on the API characteristic), with callbacks delivered asynchronously like a
 * radio's. USB: a CDC device "GarnoRel-P1" on UsbManager whose bulk transfers reach the same
 * protocol (ShadowModuleUsbManager, registered in robolectric.properties, hands it the connection).
 * Use: `val module = EcgModuleStandIn(mac).attachBle(context)`, `.attachUsb(context)`; state on `module.state`.
 */
package stubs.module

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.hardware.usb.UsbRequest
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.shadows.ShadowUsbManager
import org.robolectric.util.ReflectionHelpers
import ru.garrera.ecg.provider.bluetooth.DeviceCharacteristics
import ru.garrera.ecg.provider.bluetooth.DeviceServices
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class EcgModuleStandIn(val mac: String = "C4:4F:33:6E:12:A0", val state: EcgModule = EcgModule(mac)) {
    private val radio = Executors.newSingleThreadScheduledExecutor { Thread(it, "ecg-module-radio").apply { isDaemon = true } }
    @Volatile private var gatt: BluetoothGatt? = null
    @Volatile private var usbDevice: UsbDevice? = null
    @Volatile private var usbLink = 0
    /** Off: scans stop seeing it and GATT connections go unanswered (out of range). */
    @Volatile var inRange = true

    fun attachBle(context: Context): EcgModuleStandIn {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        Shadow.extract<ShadowBluetoothAdapter>(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(mac)
        Shadow.extract<ShadowBluetoothDevice>(device).apply {
            setName(state.name)
            setGattConnectionInterceptor { if (inRange) connect(it) }
        }
        radio.scheduleWithFixedDelay({ if (inRange) advertise(adapter) }, 0, 100, TimeUnit.MILLISECONDS)
        return this
    }

    /** Switched off: no more advertising, links or USB answers. */
    fun shutdown() { inRange = false; usbLink++; radio.shutdownNow() }

    /** The module drops the link (e.g. out of range or switched off). */
    fun dropLink() { gatt?.let { Shadow.extract<ShadowBluetoothGatt>(it).notifyDisconnection(mac) } }

    /** Beacon: format version, name configured, button events, annotations, heart rate (LE short). */
    fun beacon(): ByteArray = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN)
        .put(1).put(1).put(state.buttonPresses.size.toByte()).put(state.annotations.size.toByte())
        .putShort((if (state.leadAttached) state.heartRate else 0).toShort()).array()

    private fun advertise(adapter: BluetoothAdapter) {
        val device = adapter.getRemoteDevice(mac)
        Shadow.extract<ShadowBluetoothDevice>(device).setName(state.name)
        val name = state.name.toByteArray()
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(DeviceServices.Main.uuid.leastSignificantBits).putLong(DeviceServices.Main.uuid.mostSignificantBits).array()
        val bytes = byteArrayOf(2, 0x01, 0x06, 17, 0x07) + uuid + byteArrayOf(9, 0x16, 0x00, 0x18) + beacon() +
            byteArrayOf((name.size + 1).toByte(), 0x09) + name
        val result = ScanResult(device, ScanRecord.parseFromBytes(bytes), -60, SystemClock.elapsedRealtimeNanos())
        val scanner = adapter.bluetoothLeScanner ?: return
        val scans = try { ArrayList(Shadow.extract<ShadowBluetoothLeScanner>(scanner).activeScans) } catch (e: ConcurrentModificationException) { return }
        for (scan in scans) {
            val filters = scan.scanFilters()
            if (filters.isNullOrEmpty() || filters.any { it.matches(result) })
                scan.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
        }
    }

    private fun connect(gatt: BluetoothGatt) {
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        val app = shadow.gattCallback
        val api = BluetoothGattCharacteristic(DeviceCharacteristics.Api.uuid,
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE)
        api.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
            BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
        val nameCharacteristic = BluetoothGattCharacteristic(DeviceCharacteristics.Name.uuid,
            BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ).apply { value = state.name.toByteArray() }
        shadow.addDiscoverableService(BluetoothGattService(DeviceServices.Main.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(api) })
        shadow.addDiscoverableService(BluetoothGattService(DeviceServices.Name.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(nameCharacteristic) })
        shadow.allowCharacteristicNotification(api)
        var notifying = false
        this.gatt = gatt
        radio.execute { state.newLink() }
        // Each callback reaches the app later on the radio thread (as a radio's would), none after close();
        // descriptor and characteristic writes complete in the order issued, as a radio queues them.
        fun later(ms: Long = 20, event: () -> Unit) = radio.schedule({ if (!shadow.isClosed) event() }, ms, TimeUnit.MILLISECONDS)
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) { later(200) { app.onConnectionStateChange(g, status, newState) } }
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) { later(100) { app.onServicesDiscovered(g, status) } }
            override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                later(50) { c.value = state.name.toByteArray(); app.onCharacteristicRead(g, c, status) }
            }
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
                val enable = d.value?.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == true
                later { notifying = enable; app.onDescriptorWrite(g, d, status) }
            }
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                val written = c.value.clone()
                later {
                    app.onCharacteristicWrite(g, c, status)
                    for (reply in state.onBytes(written)) if (notifying) for (k in reply.indices step 20) {
                        c.value = reply.copyOfRange(k, minOf(k + 20, reply.size))
                        app.onCharacteristicChanged(g, c)
                    }
                }
            }
        })
        shadow.notifyConnection(mac)
    }

    fun attachUsb(context: Context): EcgModuleStandIn {
        val data = UsbInterface(1, 0, "CDC Data", 10, 0, 0).apply { setEndpoints(arrayOf(UsbEndpoint(0x81, 2, 64, 0), UsbEndpoint(0x02, 2, 64, 0))) }
        val control = UsbInterface(0, 0, "CDC Control", 2, 2, 1).apply { setEndpoints(arrayOf(UsbEndpoint(0x83, 3, 16, 16))) }
        val configuration = UsbConfiguration(1, "CDC", 0x80, 50).apply { setInterfaces(arrayOf(control, data)) }
        val device = UsbDevice.Builder("/dev/bus/usb/001/0" + (10 + mac.hashCode().and(63)), 0x0483, 0x5740, 2, 0, 0, "Garnorel", "GarnoRel-P1",
            "1.0", arrayOf(configuration), mac, false, false, false, false, false).build(object : IUsbSerialReader.Stub() {
            override fun getSerial(packageName: String?) = mac
        })
        usbDevice = device
        ShadowModuleUsbManager.modules[device.deviceName] = this
        val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        Shadow.extract<ShadowUsbManager>(manager).addOrUpdateUsbDevice(device, true)
        context.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
        return this
    }

    fun detachUsb(context: Context) {
        val device = usbDevice ?: return
        usbDevice = null
        usbLink++
        Shadow.extract<ShadowUsbManager>(context.getSystemService(Context.USB_SERVICE) as UsbManager).removeUsbDevice(device)
        context.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
    }

    /** Serves one opened connection: bytes from bulk OUT go to the protocol, replies to bulk IN. */
    internal fun serveUsb(connection: UsbDeviceConnection) {
        val link = ++usbLink
        val port = Shadow.extract<ShadowUsbDeviceConnection>(connection)
        thread(isDaemon = true, name = "ecg-module-usb") {
            state.newLink()
            val buffer = ByteArray(512)
            while (link == usbLink) {
                // Before claimInterface, and after release, there is no stream yet or it is closed.
                val n = try { port.outgoingDataStream.run { if (available() > 0) read(buffer) else 0 } } catch (e: Exception) { -1 }
                if (n <= 0) { Thread.sleep(2); continue }
                for (reply in state.onBytes(buffer.copyOf(n))) try { port.writeIncomingData(reply); wake(port) } catch (e: IllegalStateException) { }
            }
        }
    }
}

/** Robolectric's pipe wakes the waiting UsbRequest only on flush (else after up to a second). */
private fun wake(port: ShadowUsbDeviceConnection) = try {
    val request = ReflectionHelpers.callInstanceMethod<UsbRequest>(ReflectionHelpers.getField<Any>(port, "dataListener"), "getUsbRequest")
    ReflectionHelpers.getField<OutputStream>(Shadow.extract<Any>(request), "incomingDataPipedOutputStream").flush()
} catch (e: Exception) { }

/** UsbManager as Robolectric's, but an opened module device is handed to its stand-in. */
@Implements(UsbManager::class)
class ShadowModuleUsbManager : ShadowUsbManager() {
    @Implementation
    override fun openDevice(device: UsbDevice): UsbDeviceConnection? =
        super.openDevice(device)?.also { modules[device.deviceName]?.serveUsb(it) }

    companion object {
        val modules = ConcurrentHashMap<String, EcgModuleStandIn>()
    }
}
