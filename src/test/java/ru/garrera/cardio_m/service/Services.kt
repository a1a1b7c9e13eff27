package ru.garrera.cardio_m.service

import android.app.Service
import io.realm.Realm
import io.realm.RealmObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.garrera.cardio_m.AppTest

/** Creates and starts, as the system would, each service the app asked to start since the last call (of [only] if given; others dropped); their class names. */
fun AppTest.runStartedServices(vararg only: Class<out Service>): List<String> {
    val names = ArrayList<String>()
    while (true) {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return names
        names += intent.component!!.className
        if (only.isNotEmpty() && only.none { it.name == names.last() }) continue
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
    }
}

/** Detached copies of the stored rows of [type]. */
fun <T : RealmObject> AppTest.rows(type: Class<T>): List<T> = Realm.getDefaultInstance().run { copyFromRealm(where(type).findAll()).also { close() } }
