/*
 * Dagger component that holds the app-wide object graph built from the scheduler, main-activity,
 * Retrofit, auth API and database modules. Each inject method is a members-injection entry point:
 * the caller passes an object it has already created, and Dagger fills that object's @Inject
 * fields. An object must call its inject method before it uses those fields.
 */
package ru.garrera.cardio_m.dagger

import dagger.Component
import javax.inject.Singleton

import ru.garrera.cardio_m.dagger.modules.*
import ru.garrera.cardio_m.model.Database
import ru.garrera.cardio_m.network.TokenAuthenticator
import ru.garrera.cardio_m.presentation.presenter.DebugPresenter
import ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter
import ru.garrera.cardio_m.presentation.presenter.MainActivityPresenter
import ru.garrera.cardio_m.presentation.presenter.MainActivityUsbPresenter
import ru.garrera.cardio_m.presentation.presenter.ProfileSetupPresenter
import ru.garrera.cardio_m.service.LogSyncService
import ru.garrera.cardio_m.service.RecordsDownloadService
import ru.garrera.cardio_m.service.SyncService
import ru.garrera.cardio_m.service.VirtualRecordsSyncService
import ru.garrera.cardio_m.ui.activity.EnableNotificationActivity
import ru.garrera.cardio_m.ui.activity.ObservingRequestActivity
import ru.garrera.cardio_m.ui.activity.StartActivity
import ru.garrera.cardio_m.ui.adapter.EcgRecordsAdapter
import ru.garrera.cardio_m.ui.fragment.SettingsNotificationFragment

@Singleton
@Component(modules = [SchedulersModule::class,
    MainActivityModule::class,
    RetrofitModule::class,
    AuthApiModule::class,
    DatabaseModule::class])
interface AppComponent {
    fun inject(presenter: MainActivityPresenter)
    fun inject(presenter: ProfileSetupPresenter)
    fun inject(service: RecordsDownloadService)
    fun inject(service: SyncService)
    fun inject(service: LogSyncService)
    fun inject(model: Database)
    fun inject(activity: EnableNotificationActivity)
    fun inject(activity: StartActivity)
    fun inject(activity: ObservingRequestActivity)
    fun inject(fragment: SettingsNotificationFragment)
    fun inject(service: VirtualRecordsSyncService)
    fun inject(presenter: DebugPresenter)
    fun inject(presenter: MainActivityUsbPresenter)
    fun inject(presenter: MainActivityBluetoothPresenter)
    fun inject(adapter: EcgRecordsAdapter)
    fun inject(authenticator: TokenAuthenticator)
}
