/*
 * Sets up process-wide state when the application starts: it builds the dependency graph kept in
 * the companion, initialises preferences, Realm and notification helpers, installs the default
 * Realm configuration and starts log synchronisation. Other code reads appComponent statically, so
 * it is usable only after onCreate has run. The two public methods serve sign-out: one wipes
 * stored user data, the other opens the start screen.
 */
package ru.garrera.cardio_m

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import io.realm.Realm
import io.realm.RealmConfiguration
import ru.garrera.cardio_m.dagger.AppComponent
import ru.garrera.cardio_m.dagger.DaggerAppComponent
import ru.garrera.cardio_m.dagger.modules.ApplicationModule
import ru.garrera.cardio_m.notification.AppStatusNotificationManager
import ru.garrera.cardio_m.notification.NotificationChanelsUtil
import ru.garrera.cardio_m.notification.NotificationHelper
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.service.LogSyncService
import ru.garrera.cardio_m.ui.activity.StartActivity
import ru.garrera.cardio_m.util.LogUtil
import ru.garrera.cardio_m.util.TokenUtil

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        appComponent =
            DaggerAppComponent.builder()
                .applicationModule(ApplicationModule(this))
                .build()

        SharedPreference.init(this, 2L)
        Realm.init(this)
        AppStatusNotificationManager.init(this)

        NotificationChanelsUtil(this)

        // Schema version 2 is what the stored file is checked against; the migration block only
        // logs the old and new versions, and deleteRealmIfMigrationNeeded lets Realm delete the
        // stored file instead of failing when a migration is needed.
        val config = RealmConfiguration.Builder()
            .name("database")
            .schemaVersion(2L)
            .migration { _, oldVersion, newVersion ->
                Log.i("realm versions", "oldVersion: $oldVersion, newVersion: $newVersion")
            }
            .deleteRealmIfMigrationNeeded()
            .build()
        // Must follow Realm.init above; clearUserData relies on this default through
        // getDefaultInstance.
        Realm.setDefaultConfiguration(config)

        LogUtil.init()
        LogSyncService.startSynchronization(this)
        Log.i(javaClass.simpleName, "FIREBASE ID: ${FirebaseInstanceId.getInstance().token}")

    }

    fun startLoginActivity() {
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        startActivity(Intent(this, StartActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Clears token, preferences, the canceled-notification list and every Realm object; the Realm
     * instance opened here is closed before returning.
     */
    fun clearUserData() {
        TokenUtil.clearAccessToken()
        SharedPreference.clearAll()
        NotificationHelper.clearCanceledList()
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction { it.deleteAll() }
        } finally {
            realm.close()
        }
    }

    companion object {
        /**
         * Assigned at the start of onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appComponent: AppComponent
    }
}
