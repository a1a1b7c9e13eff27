package ru.garrera.cardio_m.service

import android.app.Application
import android.app.Service
import io.realm.Realm
import io.realm.RealmObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.garrera.cardio_m.AppTest
import java.util.WeakHashMap

private val running = WeakHashMap<Application, HashMap<String, Service>>()

/** Starts, as the system would, each service the app asked to start since the last call (of [only] if given; others dropped): created once, then further starts go to the running instance until it is stopped; their class names. */
fun AppTest.runStartedServices(vararg only: Class<out Service>): List<String> {
    val app = RuntimeEnvironment.getApplication()
    val live = running.getOrPut(app) { HashMap() }
    while (true) live.remove((shadowOf(app).nextStoppedService ?: break).component!!.className)?.onDestroy()
    live.values.removeAll { shadowOf(it).isStoppedBySelf }
    val names = ArrayList<String>()
    while (true) {
        val intent = shadowOf(app).nextStartedService ?: return names
        names += intent.component!!.className
        if (only.isNotEmpty() && only.none { it.name == names.last() }) continue
        @Suppress("UNCHECKED_CAST")
        live.getOrPut(names.last()) { Robolectric.buildService(Class.forName(names.last()) as Class<Service>, intent).create().get() }.onStartCommand(intent, 0, names.size)
    }
}

/** Detached copies of the stored rows of [type]. */
fun <T : RealmObject> AppTest.rows(type: Class<T>): List<T> = Realm.getDefaultInstance().run { copyFromRealm(where(type).findAll()).also { close() } }
