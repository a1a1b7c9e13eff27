/*
 * Supplies CardioApi to the Dagger graph. Each get() asks the Retrofit provider for an instance
 * and passes it to CardioApiModule.provideCardioApiModule. This factory stores no result, so every
 * get() goes through the module again.
 */
package ru.garrera.cardio_m.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.garrera.cardio_m.network.CardioApi;

public final class CardioApiModule_ProvideCardioApiModuleFactory implements Factory<CardioApi> {
  private final CardioApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CardioApiModule_ProvideCardioApiModuleFactory(
      CardioApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CardioApi get() {
    return proxyProvideCardioApiModule(module, retrofitProvider.get());
  }

  public static CardioApiModule_ProvideCardioApiModuleFactory create(
      CardioApiModule module, Provider<Retrofit> retrofitProvider) {
    return new CardioApiModule_ProvideCardioApiModuleFactory(module, retrofitProvider);
  }

  /**
   * Usable without a provider when a Retrofit is already at hand. A null from the module is turned
   * into a NullPointerException carrying the message below.
   */
  public static CardioApi proxyProvideCardioApiModule(CardioApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideCardioApiModule(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
