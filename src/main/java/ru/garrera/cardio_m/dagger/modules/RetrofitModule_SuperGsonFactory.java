/*
 * Provides Gson from RetrofitModule.superGson. That is the Gson type
 * RetrofitModule_ProvideRetrofitFactory reads from its gsonProvider.
 */
package ru.garrera.cardio_m.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RetrofitModule_SuperGsonFactory implements Factory<Gson> {
  private final RetrofitModule module;

  public RetrofitModule_SuperGsonFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return proxySuperGson(module);
  }

  public static RetrofitModule_SuperGsonFactory create(RetrofitModule module) {
    return new RetrofitModule_SuperGsonFactory(module);
  }

  /**
   * superGson is called on every invocation. A null Gson throws NullPointerException with the
   * message below.
   */
  public static Gson proxySuperGson(RetrofitModule instance) {
    return Preconditions.checkNotNull(
        instance.superGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
