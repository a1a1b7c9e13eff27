/*
 * Keeps the app's settings and cached server data in two private Android SharedPreferences stores,
 * a small root store and a main store, behind typed properties of one object. init must run before
 * any property is used: it stores the Application, then runs the version check, which wipes the
 * main store but not the root store when the saved storage version differs. Properties convert
 * between their types and stored strings, using Gson for objects and lists and string sets for id
 * and timestamp lists. All writes go through Editor.apply, and a few setters also change related
 * keys, send a broadcast or cancel the auto-record timer.
 */
package ru.garrera.cardio_m.preference

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ru.garnorel.p1.rpc.ecg.Lead
import ru.garrera.cardio_m.model.FullInterpret
import ru.garrera.cardio_m.model.InterpretationTable
import ru.garrera.cardio_m.record.AutoRecordManager

@SuppressLint("StaticFieldLeak")
object SharedPreference {
    /**
     * Set by init. Both stores are opened from it, and the autoRecordEnable setter passes it to
     * AutoRecordManager.
     */
    private var base_context : Application? = null

    /**
     * Both stores are lazy, so the first access fixes their value. If either is touched before
     * init, null is cached for good: reads then return null, the !! getters throw, and writes are
     * dropped.
     */
    private val rootPreferences by lazy { base_context?.getSharedPreferences("app_root_preferences", Context.MODE_PRIVATE) }
    /**
     * Main store, which clearAll and the version check wipe. Every key below lives here except
     * FIRST_MODULE and PREF_STORAGE_VERSION, which use the root store.
     */
    private val sharedPreferences by lazy { base_context?.getSharedPreferences("ru.garrera.ritmer", Context.MODE_PRIVATE) }

    /**
     * Must be the first call. It sets the context before checkMigration so that the lazy stores
     * open against it.
     */
    fun init(context: Application, initVersion: Long) {
        base_context = context
        checkMigration(initVersion)
    }

    private val gson = Gson()

    // Wipes the stored preferences whenever the storage version changes
    private fun checkMigration(initVersion: Long) {
        // -1 means no version has been saved yet, so a first install also takes the wipe branch.
        // For example, a saved 3 with initVersion 4 clears the main store and saves 4; the next
        // start with 4 changes nothing.
        val currentStorageVersion =  rootPreferences?.getLong(PREF_STORAGE_VERSION, -1)
        Log.i(javaClass.simpleName, "currentStorageVersion: $currentStorageVersion initVersion: $initVersion")
        if (currentStorageVersion == null || currentStorageVersion != initVersion) {
            clearAll()
            rootPreferences?.edit()?.putLong(PREF_STORAGE_VERSION, initVersion)?.apply()
        }
    }
    /**
     * Root-store helpers; only hasFirstModuleAttach uses them.
     */
    private fun saveRoot(key: String, value: String?) {
        rootPreferences?.edit()?.putString(key, value)?.apply()
    }

    private fun readRoot(key: String, default: String?): String? {
        return  rootPreferences?.getString(key, default)
    }
    
    /**
     * Public string write. Passing null reaches putString(key, null), which Android treats as
     * removing the key, so the matching getter falls back to its default.
     */
    fun save(key: String, value: String?) {
        sharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    /**
     * Writes any non-String value as Gson JSON text. A String argument resolves to the String?
     * overload above, so plain strings are never JSON-quoted. A null value becomes the text null.
     */
    private fun <T> save(key: String, value: T) {
        val str = gson.toJson(value)
        sharedPreferences?.edit()?.putString(key, str)?.apply()
    }

    private fun saveSet(key: String, value: Set<String>) {
        sharedPreferences?.edit()?.putStringSet(key, value)?.apply()
    }

    /**
     * The default is returned only when the key is absent, not when the stored string is empty.
     */
    fun read(key: String, default: String? = null): String? {
        return sharedPreferences?.getString(key, default);
    }

    /**
     * Returns null when the key is missing and no default is given; otherwise Gson maps the stored
     * JSON onto clazz.
     */
    private fun <T> read(key: String, default: String?, clazz: Class<T>): T? {
        val str = sharedPreferences?.getString(key, default)
        str?.let { return gson.fromJson(it, clazz) }
        return null
    }
    
    /**
     * An absent key gives an empty set, unless isNullable is true, in which case it gives null.
     * rememberDevise is the only caller that asks for null.
     */
    private fun readSet(key: String, isNullable: Boolean = false) = sharedPreferences?.getStringSet(key, if(!isNullable) setOf() else null)

    /**
     * Returns null instead of Unit when the store could not be opened.
     */
    fun clear(key: String): Unit? {
        return sharedPreferences?.edit()?.remove(key)?.apply()
    }

    /**
     * Clears only the main store. The root store, with the storage version and the first-module
     * flag, is kept.
     */
    fun clearAll() {
        sharedPreferences?.edit()?.clear()?.apply()
    }

    /**
     * The stored text must parse to a JSON object; a missing key gives null.
     */
    private fun readJsonObject(key: String): JsonObject? {
        return sharedPreferences?.getString(key, null)?.let {
            JsonParser().parse(it).asJsonObject
        }
    }

    /**
     * The stored text must be a JSON array whose every element is an object; Gson maps each
     * element to clazz in order. A missing key with a null default gives null, and an empty array
     * gives an empty list.
     */
    private fun <T> readList(key: String, default: String?, clazz: Class<T>): ArrayList<T>? {
        return sharedPreferences?.getString(key, default)?.let {
            val jsonArray = JsonParser().parse(it) as JsonArray
            ArrayList<T>().also { list ->
                jsonArray.forEach { item ->
                    val parsed = gson.fromJson<T>(
                        item.asJsonObject,
                        clazz
                    )
                    list.add(parsed)
                }
            }
        }
    }

    /**
     * Turns a timestamp list into a string set for storage and edits the receiver in place. remove
     * drops only the first 0, so [0, 7, -2] becomes [7, -2]; sorting by absolute value gives [-2,
     * 7], and the result is {"-2", "7"}. The caller's list is left changed.
     */
    private fun ArrayList<Long>.toPreferenceString(): Set<String> {
        val set = this
        set.remove(0L)
        if (set.size > 1) {
            set.sortBy { Math.abs(it) }
        }
        set.reversed()
        return set.map { it.toString() }.toSet()
    }

    /**
     * Inverse of toPreferenceString. Empty strings are skipped, and entries that fail toLong are
     * logged and dropped, so {"5", "", "-3", "x"} gives [5, -3], which sorts by absolute value to
     * [-3, 5].
     */
    private fun Set<String>.toLongArray(): ArrayList<Long> {
        val set = this
        val arrayList = arrayListOf<Long>()
        set.forEach { if (it != "") {try{ arrayList.add(it.toLong())}catch (exc:Exception){exc.printStackTrace()}} }
        if (arrayList.size > 1) {
            arrayList.sortBy { Math.abs(it) }
        }
        arrayList.reversed()
        return arrayList
    }

    /**
     * These strings are the keys on disk. Changing one leaves data under the old key unread until
     * the next version wipe.
     */
    private const val PHONE = "user_phone"

    private const val DEVICE_NAME = "device_name"
    private const val DEVICE_INFO = "full_info_about_device"
    private const val DEVICE_ADDRESS = "device_address"
    private const val DEVICE_CONNECT_BUTTON_TIMESTAMP = "last_button_timestamp"
    private const val DEVICE_SYMPTOMS_BUTTON_TIMESTAMP = "symptom_button_timestamp"
    private const val DEVICE_ID = "device_id"
    private const val FIRST_CONNECT_TIME = "firstConnectTime"

    private const val MANUAL_RECORD_DURATION = "manual_record_duration"

    private const val AUTO_RECORD = "auto_record_marker"

    private const val AUTO_RECORD_ENABLE = "auto_record_enable"
    private const val AUTO_RECORD_DURATION = "auto_record_duration"
    private const val AUTO_RECORD_INTERVAL = "auto_record_interval"
    private const val VIBRONOTIFICATION_INTERVAL = "vibro_notification_interval"


    private const val APP_OPEN = "is_app_open"
    private const val PAUSE_APP = "is_app_pause"

    private const val HAS_BIND_FIREBASE = "has_bind_device"
    private const val HAS_LOW_BATTERY_NOTIFICATION = "has_low_battery_notification"

    private const val HAS_ENABLE_NOTIFICATION_ALERT = "has_enable_notification_alert"
    private const val NOTIFICATION_ENABLE_ON_CLOSE = "is_notification_enable"

    private const val HAS_SHOW_LEAD_ERROR = "has_show_lead_error"
    private const val LONG_WEARING_LEAD_INSTRUCTIONS_REQUIRED = "long_wearing_lead_instructions_required"

    private const val IS_STRANGE_HEARTH_ACTIVITY_SWITCHED = "is_strange_hearth_activity"
    private const val IS_STRANGE_HEARTH_OBSERVING_ACTIVITY_SWITCHED = "is_strange_hearth_observing_activity"

    private const val IS_MODULE_DETACH_SWITCHED = "is_on_module_detach"
    private const val IS_ON_LOW_BATTERY_LEVEL = "is_low_battery"

    private const val FIRST_MODULE = "has_first_module_attach"
    private const val AUTO_RECORD_START = "has_autorecord_start"


    private const val VOLTAGE = "voltage"
    private const val SPEED = "speed"
    private const val RECORD_SAMPLE_RATE = "record_sample_rate"

    private const val WAITING_PATIENTS_COUNT = "waiting_observer_count"

    private const val ATLAS = "atlas_id"
    private const val REFRESH_ATLAS = "refresh_atlas"
    private const val FORCE_ENABLE_NOTIFICATIONS_DIALOG = "force_enable_notifications_dialog"

    private const val DEVICE_VERSION = "device_version"
    private const val FIRMWARE_UPDATE_URL = "firmware_update_url"
    private const val MODULE_FIRMWARE_VERSION = "module_firmware_version"
    private const val ACTIVE_LEAD = "active_lead"
    private const val BUTTON_TIMESTAMPS = "button_timestamps"

    private const val NOTIFICATIONS_LIST = "notifications"

    private const val CANCELED_NOTIFICATIONS_LIST = "canceled_notifications_list"

    private const val OBSERVABLE_NOTIFICATIONS_LIST =
        "observables_notifications"

    private const val REMEBER_DEVISE = "remember devise"

    private const val CLIENT_ID = "client_id"

    private const val CLIENT_SECRET = "client_secret"

    private const val CURRENT_USER_ID = "current_user_id"

    private const val APP_USER_ID = "app_user_id"
    private const val APP_USER_PHONE = "app_user_phone"
    private const val APP_USER_NAME = "app_username"
    private const val USER_ROLE = "user_role"

    private const val AUTO_HR = "new_auto_hr"
    private const val MANUAL_HR = "new_manual_hr"
    private const val FULL_INTERPRET = "new_full_interpret"
    private const val AUTO_DANGER_SIGNS = "new_auto_danger_signs"
    private const val MANUAL_DANGER_SIGNS = "new_manual_danger_signs"
    private const val TRANSLATION = "new_translations"
    private const val MESSAGES = "new_messages"
    private const val APP_TURN_OFF_SCREEN = "turnOffScreen"

    private const val FULL_INTERPRET_HASH = "new_full_interpret_hash"
    private const val AUTO_HR_HASH = "new_auto_hr_hash"
    private const val MANUAL_HR_HASH = "new_manual_hr_hash"
    private const val AUTO_DANGER_SIGNS_HASH = "new_auto_danger_signs_hash"
    private const val MANUAL_DANGER_SIGNS_HASH = "new_manual_danger_signs_hash"
    private const val MESSAGES_HASH = "new_messages_hash"
    private const val TRANSLATIONS_HASH = "new_translations_hash"

    private const val LATE_AUTO_RECORDS = "late_auto_records"
    private const val NO_ATTACHMENT_TO_BODY_ARRAY = "noAttachmentToBodyArray"

    private const val PREV_DEVISE_NAME = "previousDeviseName"
    private const val PREV_DEVISE_ADDRESS = "previousDeviseAddress"

    private const val MONITORING_ENABLE = "monitoringEnable"
    private const val PREF_STORAGE_VERSION = "pref_storage_version"

    var phone
        get() = read(PHONE)
        set(value) = save(PHONE, value)


    var deviceName
        get() = read(DEVICE_NAME)
        set(value) {
            save(DEVICE_NAME, value)
        }

     /**
      * A non-null address also stamps firstConnectTime with the current time; null removes both
      * the address and the device name. In both cases the device_status broadcast is sent after
      * the writes, and apply has already updated the in-memory values, so receivers that read them
      * get the new ones.
      */
     var deviceAddress
        get() = read(DEVICE_ADDRESS)
        set(value) {
            value?.let {
                save(DEVICE_ADDRESS, value)
                firstConnectTime = System.currentTimeMillis()
            } ?: run {
                save(DEVICE_ADDRESS, value)
                deviceName = null
            }

            base_context?.sendBroadcast(Intent("device_status"))
        }

    /**
     * An absent key reads as 0; setting null removes the key.
     */
    var firstConnectTime
        get() = read(FIRST_CONNECT_TIME, "0")?.toLong()
        set(value) {
            save(FIRST_CONNECT_TIME, value?.toString())
        }

    fun setFirebaseId(value: String?) {
        save(DEVICE_ID, value)
    }

    /**
     * These three are only read here. Each getter parses the stored string, falling back to 20,
     * 500 and 25 while the key is unset.
     */
    val ecgGraphicVoltage get() = read(VOLTAGE, "20")?.toFloat()

    val ecgGraphicRecordSampleRate get() = read(RECORD_SAMPLE_RATE, "500")?.toInt()

    val ecgGraphicSpeed get() = read(SPEED, "25")?.toInt()

    /**
     * An absent key reads as 0.
     */
    var atlasId
        get() = read(ATLAS, "0")?.toLong()
        set(value) {
            save(ATLAS, value?.toString())
        }

    fun setDeviceConnectionTimestamp(value: Long) {
        save(DEVICE_CONNECT_BUTTON_TIMESTAMP, value.toString())
    }

    /**
     * Built fresh on every read. It parses the stored fullInterpret list and appends two entries,
     * manual_hr and auto_hr, that carry the manualHr and autoHr range lists; these additions are
     * never saved back. When no fullInterpret is stored, neither entry is added and the table gets
     * a null list together with manualDangerSigns.
     */
    val interpretationTable: InterpretationTable
        get() {
            val interpretations = fullInterpret
            interpretations?.add(
                FullInterpret(
                    "manual_hr",
                    null,
                    null,
                    false,
                    false,
                    manualHr,
                    null,
                    null
                )
            )
            interpretations?.add(
                FullInterpret(
                    "auto_hr",
                    null,
                    null,
                    false,
                    false,
                    autoHr,
                    null,
                    null
                )
            )
            return InterpretationTable(interpretations, manualDangerSigns)
        }

    var notifications
        get() = read(NOTIFICATIONS_LIST)
        set(value) {
            save(NOTIFICATIONS_LIST, value)
        }
    /**
     * Stored as a string set, so duplicates collapse and order is not guaranteed: [3, 3, 1] is
     * saved as {"3", "1"}. The setter throws on null; the getter gives an empty list when nothing
     * has been saved.
     */
    var canceledNotificationsList: List<Int>?
        get() = readSet(CANCELED_NOTIFICATIONS_LIST)?.map { it.toInt() }?.toMutableList()
        set(value) {
            saveSet(
                CANCELED_NOTIFICATIONS_LIST,
                value!!.map { it.toString() }.toSet()
            )
        }

    /**
     * The setter throws on null; an absent key reads as an empty set.
     */
    var buttonTimestamps: Set<String>?
        get() = readSet(BUTTON_TIMESTAMPS)
        set(value) {
            saveSet(
                BUTTON_TIMESTAMPS,
                value!!
            )
        }

    /**
     * Same encoding as canceledNotificationsList, with Long ids.
     */
    var patientsWithDisabledNotifications: List<Long>?
        get() = readSet(OBSERVABLE_NOTIFICATIONS_LIST)?.map { it.toLong() }?.toMutableList()
        set(value) {
            saveSet(
                OBSERVABLE_NOTIFICATIONS_LIST,
                value!!.map { it.toString() }.toSet()
            )
        }

     fun setCurrentUserId(value: Long?) {
        save(CURRENT_USER_ID, value?.toString())
    }

    var appUserId
        get() = read(APP_USER_ID, "0")?.toLong()
        set(value) {
            save(APP_USER_ID, value?.toString())
        }

    fun setSymptomRecordTimeStamp(value: Long?) {
        save(DEVICE_SYMPTOMS_BUTTON_TIMESTAMP, value?.toString())
    }

    /**
     * Defaults to 300 while unset. The !! fails only if the store was never opened.
     */
    var manualRecordDuration
        get() = read(MANUAL_RECORD_DURATION, "300")?.toLong()!!
        set(value) {
            save(MANUAL_RECORD_DURATION, value.toString())
        }

    /**
     * The getter strips every plus sign from the stored value, so +12 reads as 12.
     */
    var appUserPhone
        get() = read(APP_USER_PHONE)?.replace("+", "")
        set(value) = save(APP_USER_PHONE, value)

    fun setAppUsername(value: String?) {
        save(APP_USER_NAME, value)
    }

    var moduleFirmwareVersion
        get() = read(MODULE_FIRMWARE_VERSION)
        set(value) {
            save(MODULE_FIRMWARE_VERSION, value)
        }

    val deviceVersion get() = read(DEVICE_VERSION)

    var firmwareUpdateUrl
        get() = read(FIRMWARE_UPDATE_URL)
        set(value) {
            save(FIRMWARE_UPDATE_URL, value)
        }

    fun setFullInfoAboutDevice(value: String?) {
        save(DEVICE_INFO, value)
    }

    /**
     * Only the texts II and CM5 map to a lead; anything else reads as null. The setter writes II
     * for Lead.II and CM5 for every other value, null included.
     */
    var selectedLead: Lead?
        get() = when (read(ACTIVE_LEAD, null)) {
            "II" -> Lead.II
            "CM5" -> Lead.CM5
            else -> null
        }
        set(value) {
            save(ACTIVE_LEAD, if (value == Lead.II) "II" else "CM5")
        }

    /**
     * Unlike the other set properties, this reads as null when never saved, and every read is
     * logged. The setter throws on null.
     */
    var rememberDevise: Set<String>?
        get() = readSet(REMEBER_DEVISE, true).also {
            Log.i("resd set", "$it")
        }
        set(value) {
            saveSet(REMEBER_DEVISE, value!!)
        }

    var clientId
        get() = read(CLIENT_ID)
        set(value) {
            save(CLIENT_ID, value)
        }

    var clientSecret
        get() = read(CLIENT_SECRET)
        set(value) {
            save(CLIENT_SECRET, value)
        }

    /**
     * An absent key reads as 0.
     */
    var waitingObserverCount
        get() = read(WAITING_PATIENTS_COUNT)?.toInt() ?: 0
        set(value) {
            save(WAITING_PATIENTS_COUNT, value.toString())
        }


    /**
     * Stored as one Gson JSON array and read back element by element through readList.
     */
    var fullInterpret: ArrayList<FullInterpret>?
        get() = readList(FULL_INTERPRET, null, FullInterpret::class.java)
        set(value) {
            save(FULL_INTERPRET, value)
        }

    /**
     * The getter never returns null. It always builds a new Translations whose seven leading
     * fields are null and whose last field is the parsed stored JSON object, or null when nothing
     * is stored. The setter writes the whole object as Gson JSON.
     */
    var translations: FullInterpret.Ranges.Translations?
        get() = FullInterpret.Ranges.Translations(null, null, null, null, null, null, null, readJsonObject(TRANSLATION))
        set(value) {
            save(TRANSLATION, value)
        }

    var autoHr: ArrayList<FullInterpret.Ranges>?
        get() = readList(AUTO_HR, null, FullInterpret.Ranges::class.java)
        set(value) {
            save(AUTO_HR, value)
        }

    var manualHr: ArrayList<FullInterpret.Ranges>?
        get() = readList(MANUAL_HR, null, FullInterpret.Ranges::class.java)
        set(value) {
            save(MANUAL_HR, value)
        }

    var autoDangerSigns: ArrayList<FullInterpret.Ranges.DangerSignsObject>?
        get() = readList(AUTO_DANGER_SIGNS, null, FullInterpret.Ranges.DangerSignsObject::class.java)
        set(value) {
            save(AUTO_DANGER_SIGNS, value)
        }

    var manualDangerSigns: ArrayList<FullInterpret.Ranges.DangerSignsObject>?
        get() = readList(MANUAL_DANGER_SIGNS, null, FullInterpret.Ranges.DangerSignsObject::class.java)
        set(value) {
            save(MANUAL_DANGER_SIGNS, value)
        }

    /**
     * A missing key gives null; otherwise Gson maps the stored JSON to Messages.
     */
    var messages
        get() = read(MESSAGES, null, FullInterpret.Ranges.Messages::class.java)
        set(value) {
            save(MESSAGES, value)
        }

    /**
     * Any stored text other than true, ignoring case, reads as false.
     */
    var turnOffScreen: Boolean
        get() = read(APP_TURN_OFF_SCREEN, "false")!!.toBoolean()
        set(value) {
            save(APP_TURN_OFF_SCREEN, value.toString())
        }

    /**
     * Never null on read, because a missing role reads as ROLE_PATIENT. Saving null removes the
     * key and so brings that default back.
     */
    var userRole: String?
        get() = read(USER_ROLE) ?: "ROLE_PATIENT"
        set(value) {
            save(USER_ROLE, value)
        }

    /**
     * Each hash is stored as plain text beside its data key. The data setters do not change it, so
     * callers must update the two together.
     */
    var fullInterpretHash: String?
        get() = read(FULL_INTERPRET_HASH)
        set(value) {
            save(FULL_INTERPRET_HASH, value)
        }

    var autoHrHash: String?
        get() = read(AUTO_HR_HASH)
        set(value) {
            save(AUTO_HR_HASH, value)
        }

    var manualHrHash: String?
        get() = read(MANUAL_HR_HASH)
        set(value) {
            save(MANUAL_HR_HASH, value)
        }

    var autoDangerSignsHash: String?
        get() = read(AUTO_DANGER_SIGNS_HASH)
        set(value) {
            save(AUTO_DANGER_SIGNS_HASH, value)
        }

    var manualDangerSignsHash: String?
        get() = read(MANUAL_DANGER_SIGNS_HASH)
        set(value) {
            save(MANUAL_DANGER_SIGNS_HASH, value)
        }

    var messagesHash: String?
        get() = read(MESSAGES_HASH)
        set(value) {
            save(MESSAGES_HASH, value)
        }

    var translationsHash: String?
        get() = read(TRANSLATIONS_HASH)
        set(value) {
            save(TRANSLATIONS_HASH, value)
        }

    /**
     * An absent key reads as 0.
     */
    var autoRecordMarker
        get() = read(AUTO_RECORD, "0")?.toLong()
        set(value) {
            save(AUTO_RECORD, value?.toString())
        }

    /**
     * Defaults are 5 here and 30 for the interval below.
     */
    var autoRecordDuration
        get() = read(AUTO_RECORD_DURATION, "5")?.toLong()!!
        set(value) {
            save(AUTO_RECORD_DURATION, value.toString())
        }

    var autoRecordInterval
        get() = read(AUTO_RECORD_INTERVAL, "30")?.toLong()!!
        set(value) {
            save(AUTO_RECORD_INTERVAL, value.toString())
        }

    var vibronotificationInterval
        get() = read(VIBRONOTIFICATION_INTERVAL, "0")?.toLong()!!
        set(value) {
            save(VIBRONOTIFICATION_INTERVAL, value.toString())
        }

    /**
     * Step order matters. lateAutoRecords is reset first, to a one-item list holding the current
     * time when enabling or to an empty list when disabling, which also empties
     * notAttachmentToBodyArray. Then the flag is saved, and on disable the wake-up timer is
     * cancelled. That cancel needs init to have run, or base_context!! throws.
     */
    var autoRecordEnable
        get() = read(AUTO_RECORD_ENABLE, "false")?.toBoolean()!!
        set(value) {
            lateAutoRecords = if (value) arrayListOf(System.currentTimeMillis()) else arrayListOf()
            save(AUTO_RECORD_ENABLE, value.toString())
            if (!value) AutoRecordManager.cancelWakeupTimer(base_context!!)
        }

    /**
     * The getter decodes through toLongArray, so entries come back sorted by absolute value. An
     * empty list given to the setter also empties notAttachmentToBodyArray, and toPreferenceString
     * edits the given list in place.
     */
    var lateAutoRecords
        get() = readSet(LATE_AUTO_RECORDS)?.toLongArray() ?: arrayListOf()
        set(value) {
            if (value.isEmpty()) notAttachmentToBodyArray = arrayListOf()
            saveSet(LATE_AUTO_RECORDS, value.toPreferenceString())
        }

    /**
     * Same encoding as lateAutoRecords, without the extra clearing.
     */
    var notAttachmentToBodyArray
        get() = readSet(NO_ATTACHMENT_TO_BODY_ARRAY)?.toLongArray() ?: arrayListOf()
        set(value) = saveSet(NO_ATTACHMENT_TO_BODY_ARRAY, value.toPreferenceString())

    /**
     * Has no default, so it reads as null until first saved. The setter goes through the Gson save
     * and writes true or false as text; a null value is written as the text null, which reads back
     * as false, not null.
     */
    var monitoringEnable
        get() = read(MONITORING_ENABLE)?.toBoolean()
        set(value) = save(MONITORING_ENABLE, value)

    var isAppOpen
        get() = read(APP_OPEN, "false")?.toBoolean()!!
        set(value) {
            save(APP_OPEN, value.toString())
        }

    var isAppPause
        get() = read(PAUSE_APP, "false")?.toBoolean()!!
        set(value) {
            save(PAUSE_APP, value.toString())
        }

    var hasBindFirebase
        get() = read(HAS_BIND_FIREBASE, "false")?.toBoolean()!!
        set(value) {
            save(HAS_BIND_FIREBASE, value.toString())
        }

    var hasLowBatteryNotification
        get() = read(HAS_LOW_BATTERY_NOTIFICATION, "false")?.toBoolean()!!
        set(value) {
            save(HAS_LOW_BATTERY_NOTIFICATION, value.toString())
        }

    var hasEnableNotificationAlert
        get() = read(HAS_ENABLE_NOTIFICATION_ALERT, "false")?.toBoolean()!!
        set(value) {
            save(HAS_ENABLE_NOTIFICATION_ALERT, value.toString())
        }

    /**
     * Defaults to true while unset, as do the next four switches.
     */
    var isNotificationEnable
        get() = read(NOTIFICATION_ENABLE_ON_CLOSE, "true")?.toBoolean()!!
        set(value) {
            save(NOTIFICATION_ENABLE_ON_CLOSE, value.toString())
        }

    var isStrangeHearthActivitySwitchEnabled
        get() = read(IS_STRANGE_HEARTH_ACTIVITY_SWITCHED, "true")?.toBoolean()!!
        set(value) {
            save(IS_STRANGE_HEARTH_ACTIVITY_SWITCHED, value.toString())
        }

    var isStrangeHearthObservingActivitySwitchEnabled
        get() = read(IS_STRANGE_HEARTH_OBSERVING_ACTIVITY_SWITCHED, "true")?.toBoolean()!!
        set(value) {
            save(IS_STRANGE_HEARTH_OBSERVING_ACTIVITY_SWITCHED, value.toString())
        }

    var isOnModuleDetach
        get() = read(IS_MODULE_DETACH_SWITCHED, "true")?.toBoolean()!!
        set(value) {
            save(IS_MODULE_DETACH_SWITCHED, value.toString())
        }

    var isOnLowBatteryLevel
        get() = read(IS_ON_LOW_BATTERY_LEVEL, "true")?.toBoolean()!!
        set(value) {
            save(IS_ON_LOW_BATTERY_LEVEL, value.toString())
        }

    /**
     * Kept in the root store, so unlike the other flags it survives clearAll and storage-version
     * wipes.
     */
    var hasFirstModuleAttach
        get() = readRoot(FIRST_MODULE, "false")?.toBoolean()!!
        set(value) {
            saveRoot(FIRST_MODULE, value.toString())
        }

    var hasAutoRecordStart
        get() = read(AUTO_RECORD_START, "false")?.toBoolean()!!
        set(value) {
            save(AUTO_RECORD_START, value.toString())
        }

    var needRefreshHealthAtlas
        get() = read(REFRESH_ATLAS, "false")?.toBoolean()!!
        set(value) {
            save(REFRESH_ATLAS, value.toString())
        }

    var needForceShowEnableNotificationsDialog
        get() = read(FORCE_ENABLE_NOTIFICATIONS_DIALOG, "false")?.toBoolean()!!
        set(value) {
            save(FORCE_ENABLE_NOTIFICATIONS_DIALOG, value.toString())
        }

    var hasShowLongWearingError
        get() = read(HAS_SHOW_LEAD_ERROR, "false")?.toBoolean()!!
        set(value) {
            save(HAS_SHOW_LEAD_ERROR, value.toString())
        }

    var isLongWearingLeadErrorRequired
        get() = read(LONG_WEARING_LEAD_INSTRUCTIONS_REQUIRED, "false")?.toBoolean()!!
        set(value) {
            save(LONG_WEARING_LEAD_INSTRUCTIONS_REQUIRED, value.toString())
        }

    /**
     * Only written here; a null value removes the key.
     */
    fun setPreviousDeviseName(value: String?) {
        save(PREV_DEVISE_NAME, value)
    }

    fun setPreviousDeviseAddress(value: String?) {
        save(PREV_DEVISE_ADDRESS, value)
    }
}
