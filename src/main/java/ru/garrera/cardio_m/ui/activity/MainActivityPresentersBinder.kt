/*
 * Supplies the Moxy presenter binder for MainActivity: getPresenterFields returns four field
 * descriptors, and for each one providePresenter creates a presenter and bind stores it in the
 * matching activity property. All four are LOCAL with a null tag, so none of them is shared
 * through a global tag. The list order sets the order the fields are handled: main, debug,
 * bluetooth, usb.
 */
package ru.garrera.cardio_m.ui.activity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import ru.garrera.cardio_m.presentation.presenter.DebugPresenter
import ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter
import ru.garrera.cardio_m.presentation.presenter.MainActivityPresenter
import ru.garrera.cardio_m.presentation.presenter.MainActivityUsbPresenter

class `MainActivity$$PresentersBinder` : PresenterBinder<MainActivity>() {
    /**
     * Builds a new list on every call. A presenter property added to MainActivity needs a matching
     * binder added here, or that property is never assigned.
     */
    override fun getPresenterFields(): MutableList<PresenterField<MainActivity>> {
        return mutableListOf<PresenterField<MainActivity>>().apply {
            add(mainPresenterBinder())
            add(debugPresenterBinder())
            add(bluetoothPresenterBinder())
            add(usbPresenterBinder())
        }
    }

    inner class debugPresenterBinder :
        PresenterField<MainActivity>(
            "debugPresenter",
            PresenterType.LOCAL,
            null,
            DebugPresenter::class.java
        ) {
        override fun bind(activity: MainActivity, presenter: MvpPresenter<*>) {
            // The cast relies on the presenter being the DebugPresenter made by providePresenter
            // below, as the class passed to the constructor declares; any other type would throw
            // ClassCastException.
            activity.debugPresenter = presenter as DebugPresenter
        }

        override fun providePresenter(activity: MainActivity) = DebugPresenter()
    }

    inner class bluetoothPresenterBinder :
        PresenterField<MainActivity>(
            "bluetoothPresenter",
            PresenterType.LOCAL,
            null,
            MainActivityBluetoothPresenter::class.java
        ) {
        override fun bind(activity: MainActivity, presenter: MvpPresenter<*>) {
            activity.bluetoothPresenter = presenter as MainActivityBluetoothPresenter
        }

        override fun providePresenter(activity: MainActivity) = MainActivityBluetoothPresenter()
    }

    inner class usbPresenterBinder :
        PresenterField<MainActivity>(
            "usbPresenter",
            PresenterType.LOCAL,
            null,
            MainActivityUsbPresenter::class.java
        ) {
        override fun bind(activity: MainActivity, presenter: MvpPresenter<*>) {
            activity.usbPresenter = presenter as MainActivityUsbPresenter
        }

        override fun providePresenter(activity: MainActivity) = MainActivityUsbPresenter()
    }

    inner class mainPresenterBinder :
        PresenterField<MainActivity>(
            "mainPresenter",
            PresenterType.LOCAL,
            null,
            MainActivityPresenter::class.java
        ) {
        override fun bind(activity: MainActivity, presenter: MvpPresenter<*>) {
            activity.mainPresenter = presenter as MainActivityPresenter
        }

        /**
         * Unlike the other three, the main presenter comes from the activity's own factory method,
         * so the activity decides how it is built instead of a plain constructor call.
         */
        override fun providePresenter(activity: MainActivity) = activity.provideMainPresenter()
    }
}
