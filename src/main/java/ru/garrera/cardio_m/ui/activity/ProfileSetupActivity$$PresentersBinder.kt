/*
 * Tells the MVP library which presenter ProfileSetupActivity holds and how to create and attach
 * it. getPresenterFields returns one field descriptor. Its providePresenter builds the presenter,
 * and its bind stores it in the activity's mProfileSetupPresenter field.
 */
package ru.garrera.cardio_m.ui.activity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import ru.garrera.cardio_m.presentation.presenter.ProfileSetupPresenter

class `ProfileSetupActivity$$PresentersBinder` : PresenterBinder<ProfileSetupActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<ProfileSetupActivity>> {
        var presenters : MutableList<PresenterField<ProfileSetupActivity>> = mutableListOf<PresenterField<ProfileSetupActivity>>()
        presenters.add(mProfileSetupPresenterBinder())
        return presenters
    }

    /**
     * The tag must match the activity's field name, and the LOCAL type passed here sets how the
     * library scopes this presenter.
     */
    inner class mProfileSetupPresenterBinder : PresenterField<ProfileSetupActivity>("mProfileSetupPresenter", PresenterType.LOCAL, null, ProfileSetupPresenter::class.java) {

        override fun bind(target: ProfileSetupActivity, presenter: MvpPresenter<*>?) {
            // The cast is unchecked, so a presenter of any other class throws ClassCastException
            // here.
            target.mProfileSetupPresenter = presenter as ProfileSetupPresenter
        }

        override fun providePresenter(delegateProvider: ProfileSetupActivity): MvpPresenter<*> {
            // A fresh presenter is built on each request, and the activity argument is not used.
            return ProfileSetupPresenter()
        }

    }

}
