/*
 * Exposes RetrofitModule.provideCallAdapterFactory as a Factory of RxJava2CallAdapterFactory. That
 * is the type RetrofitModule_ProvideRetrofitFactory takes through its callAdapterFactoryProvider.
 */
package ru.garrera.cardio_m.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class RetrofitModule_ProvideCallAdapterFactoryFactory
    implements Factory<RxJava2CallAdapterFactory> {
  private final RetrofitModule module;

  public RetrofitModule_ProvideCallAdapterFactoryFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public RxJava2CallAdapterFactory get() {
    return proxyProvideCallAdapterFactory(module);
  }

  public static RetrofitModule_ProvideCallAdapterFactoryFactory create(RetrofitModule module) {
    return new RetrofitModule_ProvideCallAdapterFactoryFactory(module);
  }

  /**
   * A null adapter factory from the module throws NullPointerException here, so Retrofit
   * construction never receives null from this path.
   */
  public static RxJava2CallAdapterFactory proxyProvideCallAdapterFactory(RetrofitModule instance) {
    return Preconditions.checkNotNull(
        instance.provideCallAdapterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
