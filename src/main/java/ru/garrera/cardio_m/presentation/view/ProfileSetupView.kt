/*
 * Extends FragmentManagerView with message display, back navigation and a switch to the main
 * activity.
 */
package ru.garrera.cardio_m.presentation.view

interface ProfileSetupView : FragmentManagerView {
	  fun showErrorDialog(messageId: Int)
	  fun pressBack()
	  fun showSnackBarMessage(messageId: Int)
	  fun openMainActivity()
}
