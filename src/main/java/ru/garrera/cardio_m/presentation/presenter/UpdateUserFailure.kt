/*
 * Error callback that ignores the code and message, closes the progress dialog, then runs the
 * parent's optional onUpdateError.
 */
package ru.garrera.cardio_m.presentation.presenter

internal class UpdateUserFailure(
    val parent: UpdateUserHandler
) : (Int, String) -> Unit {

    override fun invoke(code: Int, message: String) {
        parent.presenter.cancelProgresDialog()
        parent.onUpdateError?.invoke()
    }
}
