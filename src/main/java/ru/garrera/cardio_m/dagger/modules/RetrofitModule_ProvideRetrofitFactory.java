/*
 * Assembles Retrofit for the Dagger graph from three inputs: Gson, OkHttpClient and
 * RxJava2CallAdapterFactory, each obtained from its own Provider. get() resolves all three and
 * passes them to RetrofitModule.provideRetrofit. Java evaluates arguments left to right, so they
 * are resolved in the order gson, client, then call adapter factory. The resulting Retrofit is the
 * type the AuthApiModule and CardioApiModule factories request to build their APIs.
 */
package ru.garrera.cardio_m.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class RetrofitModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final RetrofitModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<RxJava2CallAdapterFactory> callAdapterFactoryProvider;

  public RetrofitModule_ProvideRetrofitFactory(
      RetrofitModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<RxJava2CallAdapterFactory> callAdapterFactoryProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
  }

  /**
   * If any provider throws, the exception propagates before provideRetrofit runs.
   */
  @Override
  public Retrofit get() {
    return proxyProvideRetrofit(
        module, gsonProvider.get(), clientProvider.get(), callAdapterFactoryProvider.get());
  }

  public static RetrofitModule_ProvideRetrofitFactory create(
      RetrofitModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<RxJava2CallAdapterFactory> callAdapterFactoryProvider) {
    return new RetrofitModule_ProvideRetrofitFactory(
        module, gsonProvider, clientProvider, callAdapterFactoryProvider);
  }

  /**
   * A null from provideRetrofit becomes a NullPointerException, so the API factories never receive
   * a null Retrofit from here.
   */
  public static Retrofit proxyProvideRetrofit(
      RetrofitModule instance,
      Gson gson,
      OkHttpClient client,
      RxJava2CallAdapterFactory callAdapterFactory) {
    return Preconditions.checkNotNull(
        instance.provideRetrofit(gson, client, callAdapterFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
