/*
 * Runs when an observing request succeeds. It closes the progress dialog, then takes one of two
 * paths depending on the role stored in SharedPreference.
 */
package ru.garrera.cardio_m.presentation.presenter

import com.hbb20.CountryCodePicker
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.model.StatusResponse
import ru.garrera.cardio_m.model.UserIdResponse
import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.preference.SharedPreference

class AddObserverStatusHandler(
    val userHandler: AddObserverUserHandler,
    val user: UserIdResponse
) : (StatusResponse) -> Unit {
    override fun invoke(response: StatusResponse) {
        userHandler.presenter.cancelProgresDialog()
        // For a doctor, view!! needs the add-observer fragment to still have its view. The phone
        // field is cleared, the user is refreshed, and the newly observed user's atlas then opens.
        if (SharedPreference.userRole == "ROLE_DOCTOR") {
            userHandler.presenter.addObserverFragment.view!!
                .findViewById<CountryCodePicker>(R.id.countryCodeLayout).fullNumber = ""
            userHandler.presenter.updateUser(
                object : (UserModel) -> Unit {
                    override fun invoke(it: UserModel) {
                        userHandler.presenter.openHealthAtlas(user.id!!)
                        userHandler.presenter.cancelProgresDialog()
                    }
                }
            )
        } else {
            // Any other role fetches the waiting patients again, hands this handler to
            // WaitingPatientsHandler, and reuses the user handler's error callback.
            userHandler.presenter.apiRequest(
                userHandler.presenter.cardioApi.getWaitingPatients(),
                WaitingPatientsHandler(this),
                userHandler.onError
            )
        }
    }
}
