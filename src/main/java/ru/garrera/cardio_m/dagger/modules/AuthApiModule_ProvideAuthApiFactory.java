/*
 * Builds AuthApi for the Dagger graph. get() first pulls a Retrofit from the held provider, then
 * hands it to AuthApiModule.provideAuthApi. Retrofit is resolved anew on every get(), so whether
 * instances are reused depends on how that provider behaves.
 */
package ru.garrera.cardio_m.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.garrera.cardio_m.network.AuthApi;

public final class AuthApiModule_ProvideAuthApiFactory implements Factory<AuthApi> {
  private final AuthApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AuthApiModule_ProvideAuthApiFactory(
      AuthApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApi get() {
    return proxyProvideAuthApi(module, retrofitProvider.get());
  }

  public static AuthApiModule_ProvideAuthApiFactory create(
      AuthApiModule module, Provider<Retrofit> retrofitProvider) {
    return new AuthApiModule_ProvideAuthApiFactory(module, retrofitProvider);
  }

  /**
   * This static entry lets a caller that already holds a Retrofit skip the provider. A null
   * AuthApi from the module throws NullPointerException.
   */
  public static AuthApi proxyProvideAuthApi(AuthApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideAuthApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
