/*
 * Shows a confirmation dialog for a pending request from another user, sends the user's answer to
 * the server and then closes. onCreate reads the user's id, name and phone from the launching
 * intent. It injects CardioApi before the dialog can call it. It finishes after the accept or
 * cancel call returns, whether that call succeeds or fails. A launch without a usable id is
 * reported and closed without showing anything.
 */
package ru.garrera.cardio_m.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.crashlytics.android.Crashlytics

import javax.inject.Inject

import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.network.CardioApi
import ru.garrera.cardio_m.network.simpleNetworkRequest
import ru.garrera.cardio_m.ui.dialog.ObservingRequestDialog
import ru.garrera.ritmer.R

class ObservingRequestActivity : Activity() {

    @Inject
    lateinit var cardioApi: CardioApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_observing_reqeust)
        Log.d(javaClass.simpleName, "onCreate: create")
        // Injection must run before the dialog callback reads cardioApi, or the lateinit field
        // throws on first access.
        App.appComponent.inject(this)
        // A missing "observerId" extra gives the default 0, and a null intent gives null through
        // the safe call.
        var listOfNewObservingRequestData = intent?.getLongExtra("observerId", 0)
        var observerName = intent?.getStringExtra("observerName")
        var observerPhone = intent?.getStringExtra("observerPhone")
        // Both null and 0 count as no request, so an intent without the id goes straight to the
        // else branch.
        if (listOfNewObservingRequestData != null && listOfNewObservingRequestData != 0.toLong()) {
            ObservingRequestDialog(this,
                    String.format(getString(R.string.Polzovatel_username_userPhone),observerName?.toString(),observerPhone?.toString()),
                    listOfNewObservingRequestData,
                    { flag, observerUserId ->
                        if (flag) {
                            // A true flag accepts the request and false cancels it, each for the
                            // id the dialog hands back.
                            cardioApi.acceptObservingRequest(observerUserId)
                                    .simpleNetworkRequest({
                                        // Finishing in both the success and the error callback
                                        // ends the activity after any single answer.
                                        finish()
                                    }, { _, _ ->
                                        finish()
                                    })
                        } else {
                            cardioApi.cancelObservingRequest(observerUserId)
                                    .simpleNetworkRequest({
                                        finish()
                                    }, { _, _ ->
                                        finish()
                                    })
                        }
                    })
        } else {
            // Logged as a non-fatal report so the bad launch is recorded without crashing.
            Crashlytics.logException(Exception("observerId == 0 or null"))
            finish()
        }

    }

    /**
     * Only onCreate reads the extras, so a new intent delivered to a running instance shows no new
     * dialog.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }


}
