/*
 * Handles Firebase push messages for a signed-in user, where being signed in means an access token
 * is present. A message that carries a notification body is shown as it is. Otherwise the data
 * field "action" picks one of three handlers: a reply to a request for ECG access, an incoming
 * observation request, or a detected bad ECG. Each handler checks SharedPreference.isAppOpen. If
 * the app is open it mostly sends an in-app broadcast, and if not it mostly posts a system
 * notification, sometimes with a PendingIntent that opens an activity. Nothing at all is done
 * while the user is signed out.
 */
package ru.garrera.cardio_m.service

import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import ru.garrera.cardio_m.notification.NotificationHelper
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.activity.ObservingRequestActivity
import ru.garrera.cardio_m.util.TokenUtil
import ru.garrera.ritmer.R

class MessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        Log.i(javaClass.simpleName, "onMessageReceived: firebase message")
        val data = message?.data
        val action: String? = data?.get("action")
        Log.i(javaClass.simpleName, "onMessageReceived: action = $action")
        val isAuthorized = TokenUtil.getAccessToken() != null
        //a message with a notification body is shown as it is
        message?.notification?.body?.let {
            if (isAuthorized) {
                NotificationHelper.addNotification(
                    context = this@MessagingService,
                    message = message.notification?.body ?: "",
                    title = message.notification?.title ?: "",
                    shouldVibrate = true
                )
                return
            }
        }
        // An action other than the three below is silently ignored.
        if (isAuthorized && data != null) when (action) {
            "accept_ecg_access", "reject_ecg_access" -> {
                val isAccept = action == "accept_ecg_access"
                if (SharedPreference.isAppOpen) {
                    // toLong throws NumberFormatException if userId is present but not numeric.
                    val userId = data["userId"]?.toLong()
                    Log.d(javaClass.simpleName, "onMessageReceived, app open: userId = $userId")
                    sendBroadcast(
                        Intent("update_user")
                            .putExtra("r_a", isAccept)
                            .putExtra("_u", userId)
                    )
                } else {
                    // With the app closed, only a rejection is broadcast, and an acceptance is
                    // left to the refresh flag set here.
                    SharedPreference.needRefreshHealthAtlas = true
                    Log.d(javaClass.simpleName, "onMessageReceived, app not open: userId = ")
                    if (!isAccept) {
                        val userId = data["userId"]?.toLong()
                        sendBroadcast(
                            Intent("update_user")
                                .putExtra("r_a", isAccept)
                                .putExtra("_u", userId)
                        )
                    }
                }
                val username = data["username"]
                val name = data["name"] ?: ""
                val msg = getString(if (isAccept) R.string.accept_ecg_access else R.string.reject_ecg_access)
                // This notification is posted for both accept and reject, whether or not the app
                // is open, with name and username filled into the string resource.
                NotificationHelper.addNotification(
                    this@MessagingService,
                    message = String.format(msg, "$name ($username)")
                )
            }
            "request_ecg_access" -> {
                Log.d(javaClass.simpleName, "data userId = ${data["userId"]}")
                Log.d(javaClass.simpleName, "data username = ${data["username"]}")
                val fromId = data["userId"]?.toLong()

                val username = data["username"]
                val name = data["name"] ?: ""
                // Auto-accept is on only when the value is exactly "1". A missing value or any
                // other text counts as false.
                val isAutoAccept: Boolean = data["autoAccept"] == "1"
                if (SharedPreference.isAppOpen) {
                    Log.i(getString(R.string.notifikatsija), getString(R.string.otkrito))
                    sendBroadcast(Intent("ru.garrera.cardio_m.ObseringRequest").apply {
                        putExtra("observerId", fromId)
                        putExtra("observerPhone", username)
                        putExtra("observerName", name)
                        putExtra("autoAccept", isAutoAccept)
                    })

                } else {
                    Log.i(getString(R.string.notifikatsija), getString(R.string.svernuto))
                    // Built for every closed-app request but used only in the branch that asks the
                    // user to decide.
                    val i = Intent(this, ObservingRequestActivity::class.java).apply {
                        putExtra("observerId", fromId)
                        putExtra("observerName", name)
                        putExtra("observerPhone", username)
                        putExtra("autoAccept", isAutoAccept)
                        flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // An auto-accepted request needs no answer, so the notification has no tap
                    // action.
                    if (isAutoAccept) {
                        NotificationHelper.addNotification(
                            this@MessagingService,
                            message = String.format(getString(R.string.doctor_observed), name)
                        )
                    } else {
                        // The request code is the username after its first four characters, parsed
                        // as an int; for a username of "abcd12345" it is 12345. Requests from
                        // different usernames therefore get separate PendingIntents, while
                        // FLAG_UPDATE_CURRENT refreshes the extras of one from the same username.
                        // A missing username or a non-numeric tail throws here.
                        val requestCode = username!!.substring(4).toInt()

                        val pi =
                            PendingIntent.getActivity(
                                this@MessagingService,
                                requestCode,
                                i,
                                PendingIntent.FLAG_UPDATE_CURRENT
                            )

                        NotificationHelper.addNotification(
                            context = this@MessagingService,
                            message = String.format(
                                getString(R.string.request_to_observe_from),
                                name,
                                username
                            ),
                            pushIntent = pi,
                            notificationId = 324
                        )
                    }
                }
            }
            "bad_ecg_detected" -> {
                // The patient field holds a JSON string; its id and username are read below.
                val patient = Gson().fromJson(data["patient"], JsonObject::class.java)
                val userId = patient["id"].asLong
                val isMyRecord = userId == SharedPreference.appUserId
                // && binds tighter than ||. The alert is dropped for the user's own ECG when the
                // own-activity switch is off, and for someone else's ECG when the observing switch
                // is off.
                if (isMyRecord && !SharedPreference.isStrangeHearthActivitySwitchEnabled ||
                    !isMyRecord && !SharedPreference.isStrangeHearthObservingActivitySwitchEnabled
                ) return

                Log.d(
                    javaClass.simpleName,
                    "onMessageReceived: isMyRecordNotification = $isMyRecord userId: $userId app: ${SharedPreference.appUserId}"
                )
                val disabledUserNotifications = SharedPreference.patientsWithDisabledNotifications
                // For another patient's ECG, a null list also suppresses the alert, so it goes
                // through only when the list exists and does not hold that id.
                if ((disabledUserNotifications == null || disabledUserNotifications.contains(userId)) && !isMyRecord)
                    return
                val username = patient["username"].asString
                // Own records read as the "you" string. Others read as "name (username)", or the
                // bare username when no name was sent.
                val name = if (isMyRecord) getString(R.string.you) else
                    data["name"]?.let { "$it ($username)" } ?: username
                val ecgId = data["ecgId"]?.toLong()

                if (SharedPreference.isAppOpen) {
                    Log.i(getString(R.string.notifikatsija), getString(R.string.otkrito))
                    // The in-app broadcast puts the display name in u_n, while the notification
                    // intent below puts the raw username there.
                    sendBroadcast(Intent("e_v_r").apply {
                        putExtra("_e", ecgId)
                        putExtra("_u", patient["id"].asLong)
                        putExtra("u_n", name)
                    })
                } else {
                    // Every alert here uses request code 0 with FLAG_UPDATE_CURRENT, so a newer
                    // alert's extras replace those of an earlier pending intent that has not been
                    // tapped yet.
                    NotificationHelper.addNotification(
                        context = this@MessagingService,
                        message = String.format(getString(R.string.user_deviations_were_found), name),
                        pushIntent = PendingIntent.getActivity(
                            this@MessagingService,
                            0,
                            Intent(this@MessagingService, MainActivity::class.java)
                                .setAction("e_v_r")
                                .putExtra("_e", ecgId)
                                .putExtra("_u", patient["id"].asLong)
                                .putExtra("u_n", username)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                            PendingIntent.FLAG_UPDATE_CURRENT
                        ),
                        shouldVibrate = true
                    )
                }
            }
        }
    }

}
