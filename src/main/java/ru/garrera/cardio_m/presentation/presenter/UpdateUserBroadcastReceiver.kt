/*
 * Reacts to a broadcast about an observing request by refreshing the user through
 * presenter.updateUser. Once that finishes, it shows whether the request was accepted and may open
 * the health atlas for the user id carried in the intent.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import ru.garrera.cardio_m.presentation.view.MainActivityView
import ru.garrera.ritmer.R

class UpdateUserBroadcastReceiver(
    private val presenter: MainActivityPresenter
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        presenter.updateUser({
            // The extras are read inside the callback, so they are read only after the update
            // finishes; a missing "r_a" extra counts as rejected.
            val isObserved = intent?.getBooleanExtra("r_a", false)
            val userId = intent?.getLongExtra("_u", -1)

            Log.d(this::class.java.simpleName, "onReceive: userId = $userId")

            // isObserved is a nullable Boolean, so a null intent also leads to the reject message.
            if (isObserved == true) {
                presenter.viewState.showMessage(presenter.app.getString(R.string.observing_request_accepted))
            } else {
                presenter.viewState.showMessage(presenter.app.getString(R.string.observing_request_reject))
            }

            (presenter.viewState as MainActivityView).getActiveFragment {
                // The atlas opens only when the atlas or observer-waiting fragment is active. A
                // missing "_u" extra gives -1, and userId is null only for a null intent, where !!
                // throws.
                if (it == presenter.healthAtlasFragment || it == presenter.observerWaitingFragment) {
                    Log.i(
                        this::class.java.simpleName,
                        "open atlas. active fragment: ${it.context?.javaClass?.simpleName}"
                    )
                    presenter.openHealthAtlas(userId!!)
                }
            }
        })
    }
}
