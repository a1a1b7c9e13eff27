/*
 * Startup screen that makes sure a client id and secret and the interpretation tables are stored
 * locally before the app moves on. onCreate loads the keys if they are missing, then requests the
 * table hashes. Any table whose md5 differs from the stored hash is downloaded and saved with its
 * new hash, and any unchanged table is counted as done at once. networkRequestCount is shared by
 * all these requests, and the seventh increment decides whether the app continues or shows an
 * error. Continuing opens the main screen when an access token exists, or profile setup when the
 * device is online.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View.GONE
import android.view.View.VISIBLE

import com.crashlytics.android.Crashlytics
import com.google.gson.Gson

import io.fabric.sdk.android.Fabric
import io.reactivex.Observable

import java.util.Locale

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_start.*

import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.model.KeysModel
import ru.garrera.cardio_m.network.CardioApi
import ru.garrera.cardio_m.network.simpleNetworkRequest
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.util.TokenUtil
import ru.garrera.ritmer.R

class StartActivity : AppCompatActivity() {

    @Inject
    lateinit var api: CardioApi

    @Inject
    lateinit var gson: Gson


    /**
     * Counts tables settled in the current pass: the translations plus six tables, each adding one
     * whether it was skipped, loaded or failed. The setter checks the incoming value before
     * storing it, so the decision runs exactly on the step to 7. For example, if five tables
     * match, one download succeeds and one fails, the count reaches 7 with the error flag set, and
     * the alert is shown.
     */
    private var networkRequestCount = 0
        set(value) {
            if (value == 7/*table count*/) {
                if (networkRequestError.not())
                    continue_()
                else
                    openAlertDialog(0)

            }

            field = value
        }
    /**
     * Set by any failed table download and cleared when a new hash response arrives, so one
     * failure blocks continuing for that pass only.
     */
    private var networkRequestError = false


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        App.appComponent.inject(this)
        Fabric.with(this, Crashlytics())

        // True only when keys are already stored; otherwise checkKeys fetches them and starts
        // update() from its own success callback.
        if (checkKeys())
            update()
    }

    private fun continue_() {
        // A saved token skips setup entirely; without one, profile setup needs the network, so
        // going offline here leaves the user on the snackbar.
        if (TokenUtil.getAccessToken() != null) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else
            if (isOnline()) {
                startActivity(Intent(this, ProfileSetupActivity::class.java))
                finish()
            } else showNotInternetAlert()

    }


    private fun isOnline(): Boolean {
        val cm = (getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        return netInfo != null && netInfo.isConnectedOrConnecting
    }

    /**
     * A null hash still differs from a stored non-null hash and triggers a download; two equal
     * values, including two nulls, are counted as done without a request.
     */
    internal fun checkHash(hash: String?, oldHash: String?, method: (String?) -> Unit) {
        if (hash != oldHash) {
            method(hash)
        } else {
            networkRequestCount++
        }
    }

    /**
     * Both callbacks increment the counter so the pass always reaches its total once every request
     * finishes; a failure only raises the flag and stores nothing.
     */
    internal fun <T> updateInterpret(requestObservable: Observable<T>, method: (T) -> Unit) {
        requestObservable.simpleNetworkRequest({
            method(it)
            networkRequestCount++
        }, { i, s ->
            networkRequestError = true
            networkRequestCount++
        })
    }

    private fun getTableHash() {
        api.getInterpretationTablesHash()
                .simpleNetworkRequest(

                        { it ->
                            networkRequestCount = 0
                            networkRequestError = false
                            // Only a Russian default locale gets Russian translations; every other
                            // language falls back to English.
                            val lang =
                                    if (Locale.getDefault().language == "ru") "ru" else "en"
                            checkHash(if (lang == "ru") it.translations?.ru?.md5 else it.translations?.en?.md5, SharedPreference.translationsHash
                            ) { hash ->
                                updateInterpret(api.getTableTranslations(lang)) {
                                    SharedPreference.translations = it
                                    // The hash is saved only together with the downloaded data, so
                                    // a failed download keeps the old hash and the table is
                                    // requested again next time.
                                    SharedPreference.translationsHash = hash
                                }
                            }
                            // The six tables follow the translations pattern: compare the server
                            // md5 with the stored one, then save the table and its hash as a pair.
                            with(it.tables!!) {
                                checkHash(full_interpret?.md5, SharedPreference.fullInterpretHash
                                ) { hash ->
                                    updateInterpret(api.getTableInterpret()) {
                                        SharedPreference.fullInterpret = it
                                        SharedPreference.fullInterpretHash = hash
                                    }
                                }
                                checkHash(auto_hr?.md5, SharedPreference.autoHrHash
                                ) { hash ->
                                    updateInterpret(api.getTableAutoHr()) {
                                        SharedPreference.autoHr = it
                                        SharedPreference.autoHrHash = hash
                                    }
                                }
                                checkHash(manual_hr?.md5, SharedPreference.manualHrHash
                                ) { hash ->
                                    updateInterpret(api.getTableManualHr()) {
                                        SharedPreference.manualHr = it
                                        SharedPreference.manualHrHash = hash
                                    }
                                }
                                checkHash(auto_danger_signs?.md5, SharedPreference.autoDangerSignsHash
                                ) { hash ->
                                    updateInterpret(api.getTableAutoDangerSigns()) {
                                        SharedPreference.autoDangerSigns = it
                                        SharedPreference.autoDangerSignsHash = hash
                                    }
                                }
                                checkHash(manual_danger_signs?.md5, SharedPreference.manualDangerSignsHash
                                ) { hash ->
                                    updateInterpret(api.getTableManualDangerSigns()) {
                                        SharedPreference.manualDangerSigns = it
                                        SharedPreference.manualDangerSignsHash = hash
                                    }
                                }
                                checkHash(messages?.md5, SharedPreference.messagesHash
                                ) { hash ->
                                    updateInterpret(api.getTableMessages()) {
                                        SharedPreference.messages = it
                                        SharedPreference.messagesHash = hash
                                    }
                                }
                            }
                        },
                        { i, s ->
                            if (haveTable())
                                // A failed hash request is tolerated when all seven tables are
                                // already cached; otherwise i is shown as the error message.
                                continue_()
                            else
                                openAlertDialog(i)
                        })
    }

    /**
     * True only when every one of the seven stored tables is present, matching the set checked in
     * getTableHash.
     */
    fun haveTable(): Boolean {
        return SharedPreference.messages != null &&
                SharedPreference.fullInterpret != null &&
                SharedPreference.translations != null &&
                SharedPreference.autoHr != null &&
                SharedPreference.manualHr != null &&
                SharedPreference.autoDangerSigns != null &&
                SharedPreference.manualDangerSigns != null
    }


    private fun openAlertDialog(i: Int) {
        try {
            // This checks interpretationTable, a separate preference, and continues anyway when it
            // is set; i is passed to setMessage as a string resource id.
            if (SharedPreference.interpretationTable == null)
                AlertDialog.Builder(this)
                        .setTitle(getString(R.string.error))
                        .setMessage(i)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.horosho)) { _, _ ->
                            finish()
                        }
                        .create()
                        .show()
            else continue_()
        } catch (e: Exception) {
            // Errors while building or showing the dialog are only printed, leaving the start
            // screen as it is.
            e.printStackTrace()
        }
    }


    private fun update() {

        // Brings back the progress views that showNotInternetAlert hides.
        startProgresBar.visibility = VISIBLE
        startTitle.visibility = VISIBLE
        getTableHash()
    }


    private fun checkKeys(): Boolean {
        // Returns false in both branches where keys are missing, so the caller does not start
        // update() while the key request or the snackbar retry will start it instead.
        return if (SharedPreference.clientId == null || SharedPreference.clientSecret == null)
            if (isOnline()) {
                api.getKeys(KeysModel(
                        "android",
                        arrayListOf("password", "refresh_token")
                )).simpleNetworkRequest({
                    // Joins id and random_id with an underscore, e.g. id 5 and random_id "abc"
                    // give "5_abc".
                    SharedPreference.clientId = "${it.id}_${it.random_id}"

                    SharedPreference.clientSecret = it.secret

                    update()
                },
                        { i, _ ->
                            openAlertDialog(i)
                        })
                false
            } else {
                showNotInternetAlert()
                false
            }
        else
            true
    }

    private fun showNotInternetAlert() {
        // The snackbar stays until the user picks update, which runs the start check again: the
        // client keys first, then the tables.
        Snackbar.make(startActivityLayout, "Отсутствует подключение к интернету", Snackbar.LENGTH_INDEFINITE).setAction(R.string.do_update) {
            if (checkKeys())
                update()
        }.show()
        // The progress views are hidden so the snackbar is the only prompt left while offline.
        startProgresBar.visibility = GONE
        startTitle.visibility = GONE
    }

    companion object {


    }

}
