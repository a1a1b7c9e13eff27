/*
 * Takes four user-list responses, active and waiting patients and doctors, and stores them with
 * the user in one Realm transaction. Each list is copied into Realm and set on the user as a new
 * RealmList, replacing its earlier contents. After the commit it refreshes the drawer accounts,
 * closes the progress dialog and calls the parent's optional afterUpdate with the user.
 */
package ru.garrera.cardio_m.presentation.presenter

import android.util.Log
import io.realm.RealmList
import ru.garrera.cardio_m.model.ListResponse
import ru.garrera.cardio_m.model.UserModel

internal class UpdateUserSuccess(
    val parent: UpdateUserHandler,
    val user: UserModel
) : (Pair<Pair<@JvmSuppressWildcards ListResponse<UserModel>, @JvmSuppressWildcards ListResponse<UserModel>>,
        Pair<@JvmSuppressWildcards ListResponse<UserModel>, @JvmSuppressWildcards ListResponse<UserModel>>>) -> Unit {

    override fun invoke(pair: Pair<Pair<ListResponse<UserModel>, ListResponse<UserModel>>,
            Pair<ListResponse<UserModel>, ListResponse<UserModel>>>) {

        // The outer first pair holds the patient lists and the second the doctor lists; in each,
        // active comes before waiting.
        val (first, second) = pair
        val (activePatients, waitingPatients) = first
        val (activeDoctors, waitingDoctors) = second
        // A transaction already open on this realm is cancelled first, dropping its uncommitted
        // changes, since beginTransaction cannot nest.
        parent.presenter.database { realm ->
            if (realm.isInTransaction) realm.cancelTransaction()
            realm.beginTransaction()
            realm.copyToRealmOrUpdate(
                user
            )

            // The RealmList holds the managed copies returned by copyToRealmOrUpdate.
            user.activePatients = RealmList<UserModel>().apply {
                addAll(realm.copyToRealmOrUpdate(activePatients.items))
            }
            user.waitingPatients =
                RealmList<UserModel>().apply {
                    addAll(
                        realm.copyToRealmOrUpdate(
                            waitingPatients.items
                        )
                    )
                }
            user.activeDoctors = RealmList<UserModel>().apply {
                addAll(realm.copyToRealmOrUpdate(activeDoctors.items))
            }
            user.waitingDoctors =
                RealmList<UserModel>().apply {
                    addAll(
                        realm.copyToRealmOrUpdate(
                            waitingDoctors.items
                        )
                    )
                }
            // Copies user again after its four list fields were set, so the stored record carries
            // the new lists.
            realm.copyToRealmOrUpdate(user)
            realm.commitTransaction()
            Log.d(this.javaClass.simpleName, "updateUser: user = $user")
            // Drawer refresh and dialog close run after the commit, inside the same database
            // block.
            parent.presenter.updateDrawerAccountsList()

            parent.presenter.cancelProgresDialog()

            /* Обновляем */
            parent.afterUpdate?.invoke(user)
        }
    }
}
