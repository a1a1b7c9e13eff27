/*
 * Registers the two notification channels whose ids NotificationHelper builds against: a
 * minimum-importance default channel and a default-importance warning channel. Constructing the
 * wrapper performs both registrations, so on Android O and later it has to be created before
 * notifications are posted to those ids.
 */
package ru.garrera.cardio_m.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.os.Build

class NotificationChanelsUtil(base: Context) : ContextWrapper(base) {

    /**
     * The warning channel is registered before the default one. Below API level O both calls do
     * nothing, since channels do not exist there.
     */
    init {
        createWarningChannel()
        createDefaultChannel()
    }

    private fun createDefaultChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            let {
                val mChannel = NotificationChannel(
                        "ru.garrera.cardio_m.RITMER.default",
                        "Ritmer notification.default",
                        NotificationManager.IMPORTANCE_MIN
                )
                val notificationManager = getSystemService(NotificationManager::class.java)!!
                notificationManager.createNotificationChannel(mChannel)
            }
        }
    }

    private fun createWarningChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationHelper picks this id for foreground or priority posts. Recreating an
            // existing channel id does not change its importance.
            val mChannel = NotificationChannel(
                    "ru.garrera.cardio_m.RITMER.warning",
                    "Ritmer notification2.warning",
                    NotificationManager.IMPORTANCE_DEFAULT
            )
            mChannel.enableLights(true)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val notificationManager = getSystemService(NotificationManager::class.java)!!
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    companion object
}
