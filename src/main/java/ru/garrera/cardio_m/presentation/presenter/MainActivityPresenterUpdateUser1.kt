/*
 * Names under which UpdateUserHandler and its success and failure steps refer to each other.
 */
package ru.garrera.cardio_m.presentation.presenter

internal typealias MainActivityPresenterUpdateUser1 = UpdateUserHandler
internal typealias UpdateUserSuccess = MainActivityPresenterUpdateUser11
internal typealias UpdateUserFailure = MainActivityPresenterUpdateUser12
