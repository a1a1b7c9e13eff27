/*
 * Handles a failed user update by reading the user whose id equals SharedPreference.appUserId from
 * the default Realm, closing the progress dialog and passing that user to afterUpdate, then
 * reporting the error code to the presenter.
 */
package ru.garrera.cardio_m.presentation.presenter

import io.realm.Realm

import ru.garrera.cardio_m.model.UserModel
import ru.garrera.cardio_m.preference.SharedPreference

class UpdateUserErrorHandler(
    private val presenter: MainActivityPresenter,
    private val afterUpdate: ((UserModel) -> Unit)?
) : Function2<Int, String, Unit> {
    override fun invoke(errorCode: Int, message: String) {
        // Falls back to the locally stored user
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
            val user = it.where(UserModel::class.java)
                .equalTo("id", SharedPreference.appUserId)
                .findFirst()

            presenter.cancelProgresDialog()

            // If no stored user matches, afterUpdate is skipped but the error is still reported.
            if (user != null) {
                afterUpdate?.invoke(user)
            }
        } }
        presenter.onError(errorCode, "")
    }
}
