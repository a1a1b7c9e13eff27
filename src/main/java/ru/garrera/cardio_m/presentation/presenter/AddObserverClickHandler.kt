/*
 * Links WaitingUsersHandler back to the presenter (parent.parent) and to the user asked for.
 */
package ru.garrera.cardio_m.presentation.presenter

import ru.garrera.cardio_m.model.UserIdResponse

internal class AddObserverClickHandler(val parent: Parent, val user: UserIdResponse) {
    class Parent(val parent: MainActivityPresenter)
}
