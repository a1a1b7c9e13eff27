package ru.garrera.cardio_m

import android.Manifest.permission
import android.location.LocationManager
import android.provider.Settings
import io.reactivex.disposables.Disposable
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.util.ReflectionHelpers
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.service.BluetoothService
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.fragment.BaseFragment
import ru.garrera.cardio_m.ui.fragment.HealthAtlasFragment
import stubs.module.EcgModuleStandIn

/** Tests with the ECG module stand-in in range over BLE and BluetoothService running as the main screen starts it. */
abstract class ModuleTest : MainTest() {
    val app get() = RuntimeEnvironment.getApplication() as App
    lateinit var module: EcgModuleStandIn
    private var controller: ServiceController<BluetoothService>? = null
    val service get() = controller!!.get()
    /** The client id the app sends: the device's ANDROID_ID without its first two characters. */
    val clientId = "b2c3d4e5f60718"
    /** The signed-in user. */
    lateinit var user: stubs.server.BackendServer.User

    /** A device's ANDROID_ID, the permissions and location the app asks for, the module in range (knowing this phone if [paired]). */
    fun moduleInRange(paired: Boolean = true): EcgModuleStandIn {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1$clientId")
        shadowOf(app).grantPermissions(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE, permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).apply { setLocationEnabled(true); setProviderEnabled(LocationManager.GPS_PROVIDER, true) }
        module = EcgModuleStandIn().attachBle(app)
        if (paired) module.state.clientIds += clientId
        return module
    }

    /** BluetoothService created as the presenter's startForegroundService would, so the presenters bind to it. */
    fun startService(): BluetoothService = Robolectric.buildService(BluetoothService::class.java).create().also { controller = it }.get()

    /** Signed in, the paired module chosen earlier, the service running, MainActivity open. */
    fun openMainWithModule(): MainActivity {
        moduleInRange()
        SharedPreference.deviceName = module.state.name
        SharedPreference.deviceAddress = module.mac
        SharedPreference.hasFirstModuleAttach = true
        startService()
        user = signIn()
        return openMain().also { main -> assertTrue(idleUntil { main.bluetoothPresenter.service != null && main.shown() is HealthAtlasFragment }) }
    }

    /** Waits until the screen shows a [T] (acting on the way, if [step] is given). */
    inline fun <reified T : BaseFragment> MainActivity.await(ms: Long = 30_000, crossinline step: () -> Unit = {}): T {
        assertTrue("showing ${shown()}", idleUntil(ms) { step(); shown() is T })
        return shown() as T
    }

    @After
    fun stopModule() {
        if (::module.isInitialized) module.shutdown()
        controller?.let { ReflectionHelpers.getField<Disposable?>(it.get(), "loopDisposable")?.dispose(); it.destroy() }
    }
}
