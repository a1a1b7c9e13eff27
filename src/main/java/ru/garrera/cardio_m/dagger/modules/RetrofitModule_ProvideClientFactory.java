/*
 * Provides the OkHttpClient from RetrofitModule.provideClient, the client type that
 * RetrofitModule_ProvideRetrofitFactory pulls from its clientProvider.
 */
package ru.garrera.cardio_m.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class RetrofitModule_ProvideClientFactory implements Factory<OkHttpClient> {
  private final RetrofitModule module;

  public RetrofitModule_ProvideClientFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return proxyProvideClient(module);
  }

  public static RetrofitModule_ProvideClientFactory create(RetrofitModule module) {
    return new RetrofitModule_ProvideClientFactory(module);
  }

  /**
   * Each call invokes provideClient anew. A null client throws NullPointerException with the
   * message below.
   */
  public static OkHttpClient proxyProvideClient(RetrofitModule instance) {
    return Preconditions.checkNotNull(
        instance.provideClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
