/*
 * Saves the waiting users, makes them the app user's waitingPatients, then opens a health atlas
 * and shows a waiting message.
 */
package ru.garrera.cardio_m.presentation.presenter

import io.realm.Realm
import io.realm.RealmList
import ru.garrera.cardio_m.model.ListResponse
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.ritmer.R

//realm transaction
internal class WaitingUsersSaveTransaction(private val parent: WaitingUsersHandler, private val waitingUsers: ListResponse<UserModel>) : Realm.Transaction {
	override fun execute(r: Realm) {
		val realmList = r.copyToRealmOrUpdate(waitingUsers.items)
		val realmWaitingUsers = RealmList<UserModel>()
		// The managed copies replace any earlier waitingPatients list; this step is skipped when
		// appUser is null.
		parent.parent.parent.parent.appUser?.apply {
			realmWaitingUsers.addAll(realmList)
			waitingPatients = realmWaitingUsers
		}
		parent.parent.parent.parent.appUser?.let { r.copyToRealmOrUpdate(it) }

		//Open waiting user HealthAtlas
		val presenter = parent.parent.parent.parent
		// These calls run inside the transaction, before it commits, and user.id must be non-null.
		presenter.openHealthAtlas(parent.parent.user.id!!)
		presenter.viewState.showMessage(presenter.app.getString(R.string.waiting_for_accept))
	}
}
