/*
 * Stores a log entry in Realm. Device id and version default to the stored preference values read
 * when the object is built, and platform defaults to android.
 */
package ru.garrera.cardio_m.model

import io.realm.RealmObject
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.util.LogUtil

open class LogRequest(
        var action: String? = null,
        var extra: String? = null,
        var device_id: String? = SharedPreference.deviceAddress,
        var device_version: String? = SharedPreference.deviceVersion,
        var app_version: String = LogUtil.APP_VERSION,
        var platform: String = "android"
) : RealmObject()
