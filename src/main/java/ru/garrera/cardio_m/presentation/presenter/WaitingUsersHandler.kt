/*
 * For a non-empty waiting-user response, it clears the phone field of the add-observer fragment
 * and saves the users in a blocking transaction. It then cancels the progress dialog. An empty
 * response throws out of invoke.
 */
package ru.garrera.cardio_m.presentation.presenter

import com.hbb20.CountryCodePicker
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.model.ListResponse
import ru.garrera.cardio_m.model.UserModel

internal class WaitingUsersHandler(val parent: AddObserverClickHandler) : (ListResponse<UserModel>) -> Unit {
	override fun invoke(waitingUsers: ListResponse<UserModel>) {
		if (waitingUsers.items!!.size > 0) {
			// The fragment's view must exist at this point, or the !! throws.
			parent.parent.parent.addObserverFragment.view!!
					.findViewById<CountryCodePicker>(R.id.countryCodeLayout).setFullNumber("")

			parent.parent.parent.database.realm.executeTransaction(WaitingUsersSaveTransaction(this, waitingUsers))
			parent.parent.parent.viewState.cancelProgressDialog()
		} else {
			throw Exception("fix it")
		}
	}
}
