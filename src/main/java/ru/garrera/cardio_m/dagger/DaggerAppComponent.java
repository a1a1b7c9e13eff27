/*
 * Builds and hands out the app's shared object graph: the Builder gathers five modules, and the
 * constructor runs initialize, which wraps each module factory in a DoubleCheck provider so that
 * Gson, the HTTP client, the call adapter factory, Retrofit, both APIs and App are each built
 * once, on first use, and then reused. Retrofit is built from the Gson, client and adapter
 * providers, and AuthApi and CardioApi are both built from that one Retrofit. Each public inject
 * overload passes its target to a private helper, which fills the target's fields through its
 * members injector. The database is not cached in a provider: it is asked of DatabaseModule on
 * every injection that needs it.
 */
package ru.garrera.cardio_m.dagger;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import ru.garrera.cardio_m.App;
import ru.garrera.cardio_m.dagger.modules.ApplicationModule;
import ru.garrera.cardio_m.dagger.modules.ApplicationModule_GetApplicationFactory;
import ru.garrera.cardio_m.dagger.modules.AuthApiModule;
import ru.garrera.cardio_m.dagger.modules.AuthApiModule_ProvideAuthApiFactory;
import ru.garrera.cardio_m.dagger.modules.CardioApiModule;
import ru.garrera.cardio_m.dagger.modules.CardioApiModule_ProvideCardioApiModuleFactory;
import ru.garrera.cardio_m.dagger.modules.DatabaseModule;
import ru.garrera.cardio_m.dagger.modules.DatabaseModule_ProvideDatabaseFactory;
import ru.garrera.cardio_m.dagger.modules.RetrofitModule;
import ru.garrera.cardio_m.dagger.modules.RetrofitModule_ProvideCallAdapterFactoryFactory;
import ru.garrera.cardio_m.dagger.modules.RetrofitModule_ProvideClientFactory;
import ru.garrera.cardio_m.dagger.modules.RetrofitModule_ProvideRetrofitFactory;
import ru.garrera.cardio_m.dagger.modules.RetrofitModule_SuperGsonFactory;
import ru.garrera.cardio_m.model.Database;
import ru.garrera.cardio_m.model.Database_MembersInjector;
import ru.garrera.cardio_m.network.AuthApi;
import ru.garrera.cardio_m.network.CardioApi;
import ru.garrera.cardio_m.network.TokenAuthenticator;
import ru.garrera.cardio_m.network.TokenAuthenticator_MembersInjector;
import ru.garrera.cardio_m.presentation.presenter.DebugPresenter;
import ru.garrera.cardio_m.presentation.presenter.DebugPresenter_MembersInjector;
import ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter;
import ru.garrera.cardio_m.presentation.presenter.MainActivityPresenter;
import ru.garrera.cardio_m.presentation.presenter.MainActivityPresenter_MembersInjector;
import ru.garrera.cardio_m.presentation.presenter.MainActivityUsbPresenter;
import ru.garrera.cardio_m.presentation.presenter.MainActivityUsbPresenter_MembersInjector;
import ru.garrera.cardio_m.presentation.presenter.ModulePresenter_MembersInjector;
import ru.garrera.cardio_m.presentation.presenter.ProfileSetupPresenter;
import ru.garrera.cardio_m.presentation.presenter.ProfileSetupPresenter_MembersInjector;
import ru.garrera.cardio_m.service.LogSyncService;
import ru.garrera.cardio_m.service.LogSyncService_MembersInjector;
import ru.garrera.cardio_m.service.RecordsDownloadService;
import ru.garrera.cardio_m.service.RecordsDownloadService_MembersInjector;
import ru.garrera.cardio_m.service.SyncService;
import ru.garrera.cardio_m.service.SyncService_MembersInjector;
import ru.garrera.cardio_m.service.VirtualRecordsSyncService;
import ru.garrera.cardio_m.service.VirtualRecordsSyncService_MembersInjector;
import ru.garrera.cardio_m.ui.activity.EnableNotificationActivity;
import ru.garrera.cardio_m.ui.activity.EnableNotificationActivity_MembersInjector;
import ru.garrera.cardio_m.ui.activity.ObservingRequestActivity;
import ru.garrera.cardio_m.ui.activity.ObservingRequestActivity_MembersInjector;
import ru.garrera.cardio_m.ui.activity.StartActivity;
import ru.garrera.cardio_m.ui.activity.StartActivity_MembersInjector;
import ru.garrera.cardio_m.ui.adapter.EcgRecordsAdapter;
import ru.garrera.cardio_m.ui.fragment.SettingsNotificationFragment;
import ru.garrera.cardio_m.ui.fragment.SettingsNotificationFragment_MembersInjector;

/**
 * Each inject call fills only the fields of the given instance and keeps no reference to it, so
 * the same component can inject many objects over its lifetime.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept as a field because the database is taken straight from the module during each injection,
   * not through a cached provider like the other dependencies.
   */
  private final DatabaseModule databaseModule;

  /**
   * One Gson instance serves both Retrofit and the classes that get Gson injected directly, such
   * as Database and StartActivity.
   */
  private Provider<Gson> superGsonProvider;

  private Provider<OkHttpClient> provideClientProvider;

  private Provider<RxJava2CallAdapterFactory> provideCallAdapterFactoryProvider;

  /**
   * Built lazily: the first get() on this provider first resolves the Gson, client and adapter
   * providers and then builds Retrofit from them.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<AuthApi> provideAuthApiProvider;

  /**
   * Wraps the ApplicationModule that the Builder requires, so App is always available once build()
   * succeeds.
   */
  private Provider<App> getApplicationProvider;

  private Provider<CardioApi> provideCardioApiModuleProvider;

  /**
   * Private, so the only way in is Builder.build(), which passes all five modules and creates
   * defaults for any that were not set.
   */
  private DaggerAppComponent(
      AuthApiModule authApiModuleParam,
      RetrofitModule retrofitModuleParam,
      ApplicationModule applicationModuleParam,
      CardioApiModule cardioApiModuleParam,
      DatabaseModule databaseModuleParam) {
    // Assigned before initialize runs, so databaseModule is ready before any inject call can use
    // it.
    this.databaseModule = databaseModuleParam;
    initialize(
        authApiModuleParam,
        retrofitModuleParam,
        applicationModuleParam,
        cardioApiModuleParam,
        databaseModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Suppresses the unchecked warnings raised by the generic provider factories.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final AuthApiModule authApiModuleParam,
      final RetrofitModule retrofitModuleParam,
      final ApplicationModule applicationModuleParam,
      final CardioApiModule cardioApiModuleParam,
      final DatabaseModule databaseModuleParam) {

    // DoubleCheck caches the first value its wrapped factory returns, so every later get() on this
    // provider returns that same Gson.
    this.superGsonProvider = DoubleCheck.provider(RetrofitModule_SuperGsonFactory.create(retrofitModuleParam));

    this.provideClientProvider =
        DoubleCheck.provider(RetrofitModule_ProvideClientFactory.create(retrofitModuleParam));

    this.provideCallAdapterFactoryProvider =
        DoubleCheck.provider(
            RetrofitModule_ProvideCallAdapterFactoryFactory.create(retrofitModuleParam));

    // Must stay after the three provider assignments above, because the factory captures their
    // current field values now; moved earlier, it would capture nulls and fail on first use.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            RetrofitModule_ProvideRetrofitFactory.create(
                retrofitModuleParam,
                superGsonProvider,
                provideClientProvider,
                provideCallAdapterFactoryProvider));

    // Uses the shared Retrofit provider, so the AuthApi uses the same Gson, OkHttpClient and call
    // adapter as the CardioApi below.
    this.provideAuthApiProvider =
        DoubleCheck.provider(
            AuthApiModule_ProvideAuthApiFactory.create(
                authApiModuleParam, provideRetrofitProvider));

    this.getApplicationProvider =
        DoubleCheck.provider(ApplicationModule_GetApplicationFactory.create(applicationModuleParam));

    // Also built from provideRetrofitProvider, so it must come after that assignment for the same
    // reason as the Retrofit provider itself.
    this.provideCardioApiModuleProvider =
        DoubleCheck.provider(
            CardioApiModule_ProvideCardioApiModuleFactory.create(
                cardioApiModuleParam, provideRetrofitProvider));
  }

  @Override
  public void inject(TokenAuthenticator tokenAuthenticator) {
    injectTokenAuthenticator(tokenAuthenticator);
  }

  @Override
  public void inject(Database database) {
    injectDatabase(database);
  }

  @Override
  public void inject(ProfileSetupPresenter profileSetupPresenter) {
    injectProfileSetupPresenter(profileSetupPresenter);
  }

  @Override
  public void inject(MainActivityBluetoothPresenter mainActivityBluetoothPresenter) {
    injectMainActivityBluetoothPresenter(mainActivityBluetoothPresenter);
  }

  @Override
  public void inject(MainActivityPresenter mainActivityPresenter) {
    injectMainActivityPresenter(mainActivityPresenter);
  }

  @Override
  public void inject(StartActivity startActivity) {
    injectStartActivity(startActivity);
  }

  @Override
  public void inject(ObservingRequestActivity observingRequestActivity) {
    injectObservingRequestActivity(observingRequestActivity);
  }

  @Override
  public void inject(SettingsNotificationFragment settingsNotificationFragment) {
    injectSettingsNotificationFragment(settingsNotificationFragment);
  }

  /**
   * Listed in AppComponent, so the overload must exist even though the body is empty.
   */
  @Override
  public void inject(EcgRecordsAdapter ecgRecordsAdapter) {
    // This member is not injected. Do nothing.
  }

  @Override
  public void inject(EnableNotificationActivity enableNotificationActivity) {
    injectEnableNotificationActivity(enableNotificationActivity);
  }

  @Override
  public void inject(SyncService syncService) {
    injectSyncService(syncService);
  }

  @Override
  public void inject(LogSyncService logSyncService) {
    injectLogSyncService(logSyncService);
  }

  @Override
  public void inject(MainActivityUsbPresenter mainActivityUsbPresenter) {
    injectMainActivityUsbPresenter(mainActivityUsbPresenter);
  }

  @Override
  public void inject(VirtualRecordsSyncService virtualRecordsSyncService) {
    injectVirtualRecordsSyncService(virtualRecordsSyncService);
  }

  @Override
  public void inject(RecordsDownloadService recordsDownloadService) {
    injectRecordsDownloadService(recordsDownloadService);
  }

  @Override
  public void inject(DebugPresenter debugPresenter) {
    injectDebugPresenter(debugPresenter);
  }

  /**
   * The first get() here can set off the whole lazy chain: Gson, client, adapter factory,
   * Retrofit, then AuthApi. After that, later injections get the cached objects.
   */
  private TokenAuthenticator injectTokenAuthenticator(TokenAuthenticator instance) {
    TokenAuthenticator_MembersInjector.injectAuthApi(instance, provideAuthApiProvider.get());
    TokenAuthenticator_MembersInjector.injectApp(instance, getApplicationProvider.get());
    return instance;
  }

  private Database injectDatabase(Database instance) {
    Database_MembersInjector.injectGson(instance, superGsonProvider.get());
    return instance;
  }

  private ProfileSetupPresenter injectProfileSetupPresenter(ProfileSetupPresenter instance) {
    ProfileSetupPresenter_MembersInjector.injectAuthApi(instance, provideAuthApiProvider.get());
    ProfileSetupPresenter_MembersInjector.injectCardioApi(
        instance, provideCardioApiModuleProvider.get());
    // proxyProvideDatabase calls the module method directly on each injection, so whether callers
    // share one Database depends on what DatabaseModule returns.
    ProfileSetupPresenter_MembersInjector.injectDatabase(
        instance, DatabaseModule_ProvideDatabaseFactory.proxyProvideDatabase(databaseModule));
    ProfileSetupPresenter_MembersInjector.injectApp(instance, getApplicationProvider.get());
    return instance;
  }

  private MainActivityBluetoothPresenter injectMainActivityBluetoothPresenter(
      MainActivityBluetoothPresenter instance) {
    // The only field set here is App, through ModulePresenter's members injector and not an
    // injector of this class.
    ModulePresenter_MembersInjector.injectApp(instance, getApplicationProvider.get());
    return instance;
  }

  private MainActivityPresenter injectMainActivityPresenter(MainActivityPresenter instance) {
    // The App field goes through ModulePresenter's injector first, then this class's own injector
    // sets the two APIs, the database and Gson.
    ModulePresenter_MembersInjector.injectApp(instance, getApplicationProvider.get());
    MainActivityPresenter_MembersInjector.injectCardioApi(
        instance, provideCardioApiModuleProvider.get());
    MainActivityPresenter_MembersInjector.injectAuthApi(instance, provideAuthApiProvider.get());
    MainActivityPresenter_MembersInjector.injectDatabase(
        instance, DatabaseModule_ProvideDatabaseFactory.proxyProvideDatabase(databaseModule));
    MainActivityPresenter_MembersInjector.injectGson(instance, superGsonProvider.get());
    return instance;
  }

  private StartActivity injectStartActivity(StartActivity instance) {
    // StartActivity gets CardioApi through a member named Api, so both this service-style name and
    // the injector method must stay in step if either is renamed.
    StartActivity_MembersInjector.injectApi(instance, provideCardioApiModuleProvider.get());
    StartActivity_MembersInjector.injectGson(instance, superGsonProvider.get());
    return instance;
  }

  private ObservingRequestActivity injectObservingRequestActivity(
      ObservingRequestActivity instance) {
    ObservingRequestActivity_MembersInjector.injectCardioApi(
        instance, provideCardioApiModuleProvider.get());
    return instance;
  }

  private SettingsNotificationFragment injectSettingsNotificationFragment(
      SettingsNotificationFragment instance) {
    SettingsNotificationFragment_MembersInjector.injectGson(instance, superGsonProvider.get());
    return instance;
  }

  private EnableNotificationActivity injectEnableNotificationActivity(
      EnableNotificationActivity instance) {
    EnableNotificationActivity_MembersInjector.injectGson(instance, superGsonProvider.get());
    return instance;
  }

  /**
   * SyncService, LogSyncService, VirtualRecordsSyncService and RecordsDownloadService all get the
   * same cached CardioApi instance.
   */
  private SyncService injectSyncService(SyncService instance) {
    SyncService_MembersInjector.injectApi(instance, provideCardioApiModuleProvider.get());
    return instance;
  }

  private LogSyncService injectLogSyncService(LogSyncService instance) {
    LogSyncService_MembersInjector.injectApi(instance, provideCardioApiModuleProvider.get());
    LogSyncService_MembersInjector.injectGson(instance, superGsonProvider.get());
    return instance;
  }

  private MainActivityUsbPresenter injectMainActivityUsbPresenter(
      MainActivityUsbPresenter instance) {
    // Unlike the Bluetooth presenter, App is set through MainActivityUsbPresenter's own members
    // injector.
    MainActivityUsbPresenter_MembersInjector.injectApp(instance, getApplicationProvider.get());
    return instance;
  }

  private VirtualRecordsSyncService injectVirtualRecordsSyncService(
      VirtualRecordsSyncService instance) {
    VirtualRecordsSyncService_MembersInjector.injectApi(
        instance, provideCardioApiModuleProvider.get());
    return instance;
  }

  private RecordsDownloadService injectRecordsDownloadService(RecordsDownloadService instance) {
    RecordsDownloadService_MembersInjector.injectApi(
        instance, provideCardioApiModuleProvider.get());
    return instance;
  }

  /**
   * DebugPresenter gets App and CardioApi but no AuthApi, database or Gson.
   */
  private DebugPresenter injectDebugPresenter(DebugPresenter instance) {
    DebugPresenter_MembersInjector.injectApp(instance, getApplicationProvider.get());
    DebugPresenter_MembersInjector.injectCardioApi(instance, provideCardioApiModuleProvider.get());
    return instance;
  }

  /**
   * Only applicationModule has a setter. The other four modules are always created with their
   * no-argument constructors in build().
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private RetrofitModule retrofitModule;

    private CardioApiModule cardioApiModule;

    private DatabaseModule databaseModule;

    private AuthApiModule authApiModule;

    private Builder() {}

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull throws a NullPointerException right away on null, so a missing module is
      // caught at the call site and not later in build().
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Missing optional modules are filled in with defaults, but a missing ApplicationModule stops
     * the build. Building twice from one Builder reuses the same module instances.
     */
    public AppComponent build() {
      if (authApiModule == null) {
        this.authApiModule = new AuthApiModule();
      }
      if (retrofitModule == null) {
        this.retrofitModule = new RetrofitModule();
      }
      // Throws IllegalStateException if applicationModule(...) was never called, because App
      // cannot be made without it.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      if (cardioApiModule == null) {
        this.cardioApiModule = new CardioApiModule();
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      // The argument order must match the constructor's parameter order, since all five are
      // different module types passed by position.
      return new DaggerAppComponent(
          authApiModule, retrofitModule, applicationModule, cardioApiModule, databaseModule);
    }
  }
}
