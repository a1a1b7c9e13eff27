/*
 * Receives the waiting patients after an observing request and hands them to WaitingUsersHandler.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.model.ListResponse
import ru.garrera.cardio_m.model.UserModel

internal class WaitingPatientsHandler(private val handler: AddObserverStatusHandler) : (ListResponse<UserModel>) -> Unit {
    override fun invoke(waitingUsers: ListResponse<UserModel>) {
        val parent = AddObserverClickHandler.Parent(handler.userHandler.presenter)
        WaitingUsersHandler(AddObserverClickHandler(parent, handler.user)).invoke(waitingUsers)
    }
}
