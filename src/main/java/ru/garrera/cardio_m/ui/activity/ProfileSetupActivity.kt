/*
 * Hosts the profile setup fragments under a custom toolbar and carries out the view commands its
 * presenter issues. These commands show snackbars and error dialogs, move to the main screen and
 * show or hide the action bar. The toolbar title follows the current fragment's titleId. Back
 * presses go to the fragment-managing base class first and then notify the presenter.
 */
package ru.garrera.cardio_m.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar

import com.arellomobile.mvp.presenter.InjectPresenter

import kotlinx.android.synthetic.main.activity_profile_setup.*

import ru.garrera.cardio_m.presentation.presenter.ProfileSetupPresenter
import ru.garrera.cardio_m.presentation.view.ProfileSetupView
import ru.garrera.cardio_m.ui.dialog.MessageDialog
import ru.garrera.cardio_m.ui.fragment.BaseFragment
import ru.garrera.ritmer.R

class ProfileSetupActivity : FragmentManagerActivity(), ProfileSetupView {

    @InjectPresenter
    lateinit var mProfileSetupPresenter: ProfileSetupPresenter

    private var messageDialog: MessageDialog? = null
    private val messagesDuration = 2000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_setup)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The default title is blanked because the visible text is set on toolbarTitle instead.
        title = ""
    }

    override fun openMainActivity() {
        this.startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes this screen, so going back from the main screen does not return to
        // setup.
        this.finish()
    }

    override fun showSnackBarMessage(idText: Int) {
        Snackbar.make(rootView, idText, Snackbar.LENGTH_LONG).show()
    }

    override fun onBackPressed() {
        // The base class handles the back step first, and only then is the presenter told about
        // it.
        super<FragmentManagerActivity>.onBackPressed()
        mProfileSetupPresenter.onBackPressed()
    }

    override fun showErrorDialog(textId: Int) {
        // Each call replaces the stored dialog reference, and the 2000 value is passed to
        // MessageDialog as its duration.
        messageDialog = MessageDialog(this, R.drawable.ic_error, textId,
                messagesDuration)

    }

    override fun onCurrentFragmentChange() {
        super.onCurrentFragmentChange()
        updateTitle(currentFragment)
    }

    override fun updateTitle(fragment: BaseFragment?, anim: Float) {
        super.updateTitle(fragment, anim)
        // A titleId of -1 means no title, and a null fragment is treated the same way: both the
        // action bar title and the toolbar text are cleared.
        if (fragment != null && fragment.titleId != -1) {
            toolbarTitle.text = getString(fragment.titleId)
        } else {
            supportActionBar?.title = ""
            toolbarTitle.text = ""
        }

    }

    override fun pressBack() {
        // A back step requested by the presenter takes the same path as a hardware back press, so
        // the presenter is notified of it too.
        onBackPressed()
    }

    override fun showActionBar() {
        supportActionBar?.show()
    }

    override fun hideActonBar() {
        supportActionBar?.hide()
    }

    override fun onDestroy() {
        // The progress dialog is cancelled through the presenter's view state before
        // super.onDestroy runs.
        mProfileSetupPresenter.viewState.cancelProgressDialog()
        super.onDestroy()
    }

}
