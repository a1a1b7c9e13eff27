package ru.garrera.cardio_m

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.support.v4.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.module.EcgModuleStandIn
import stubs.server.BackendServer
import java.io.File
import java.io.FileOutputStream

/**
 * The start, not a test: does the host's part of an Android start under Robolectric. It starts the
 * stand-in server and module, points the app at them, lets Robolectric create App and the launcher
 * activity from the manifest, follows the activities the app starts until its start work is done,
 * and writes a picture of the screen reached. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    companion object {
        private val server = BackendServer()

        @JvmStatic
        @org.junit.BeforeClass
        fun pointAppAtStandIns() {
            System.setProperty("ritmer.backend", server.start())
        }
    }

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val module = EcgModuleStandIn().attachBle(context)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(activity).nextStartedActivity
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                continue
            }
            if (activity.isFinishing.not() && activity !is ru.garrera.cardio_m.ui.activity.StartActivity) break
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val fragment = (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.lastOrNull()
        println("START activity=${activity.javaClass.simpleName} fragment=${fragment?.javaClass?.simpleName} picture=${file.absolutePath}")
        module.shutdown()
        server.shutdown()
    }
}
