/*
 * Realm transaction whose execute ignores its realm and requests the owner's simple ECG list. On
 * success it saves the count and items and shows them in the health atlas once written; on failure
 * it reacts to the error code and shows the ECGs already stored for that owner.
 */
package ru.garrera.cardio_m.presentation.presenter

import io.realm.Realm
import io.realm.Sort
import ru.garrera.cardio_m.model.EcgSimple
import ru.garrera.ritmer.R

internal class HealthAtlasRequestTransaction(
    private val presenter: MainActivityPresenter, private val ownerId: Long?
) : Realm.Transaction {
    override fun execute(realm: Realm) {

        presenter.apiRequest(
            presenter.cardioApi.getSimpleEcgList(
                ownerId
            ),
            { response ->
                presenter.ecgCount = response.count
                // A response without items throws here.
                val items = response.items!!
                // Each parameter receives its parent ECG's id through addParametersId before the
                // items are written.
                items.forEach {
                    it.parameters?.forEach { parameter ->
                        parameter.addParametersId(it.id)
                    }
                }

                // The items reach setHealthAtlasItems only from OnSuccess, after the async write
                // has committed.
                presenter.database.realm.executeTransactionAsync(object : Realm.Transaction {
                    override fun execute(realm: Realm) {
                        realm.copyToRealmOrUpdate(items!!)
                    }
                }, object : Realm.Transaction.OnSuccess {
                    override fun onSuccess() {
                        presenter.setHealthAtlasItems(items!!)
                    }
                })
            }
            ,
            { code, message ->
                /* обработать ошибки */
                when (code) {
                    // Error codes are string resource ids; a connection error hides the refresh
                    // button, and other unlisted codes change nothing in the UI.
                    R.string.serverConnectionError ->
                        presenter.healthAtlasFragment.setShowRefreshButton(false)
                    R.string.havent_access ->
                        presenter.viewState.showMessage(presenter.app.getString(code))
                    else -> {

                    }
                }

                // Fallback runs whatever the code: stored rows for ownerId, newest indicationsDate
                // first, replace the atlas list.
                Realm.getDefaultInstance().use { it.executeTransaction(object : Realm.Transaction {
                    override fun execute(realm: Realm) {
                        val findAll = realm.where(EcgSimple::class.java)
                            .equalTo("userId", ownerId)
                            .sort("indicationsDate", Sort.DESCENDING)
                            .findAll()
                        presenter.setHealthAtlasItems(realm.copyFromRealm(findAll))
                    }
                }) }
            }
        )
    }
}
