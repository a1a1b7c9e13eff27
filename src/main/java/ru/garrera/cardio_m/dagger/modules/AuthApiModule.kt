/*
 * Supplies AuthApi by having the shared Retrofit instance build an implementation of the
 * interface, kept as one instance per component.
 */
package ru.garrera.cardio_m.dagger.modules

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

import retrofit2.Retrofit

import ru.garrera.cardio_m.network.AuthApi

@Module(includes = [RetrofitModule::class])
class AuthApiModule {
    @Provides
    @Singleton
    fun provideAuthApi(retrofit: Retrofit): AuthApi {
        return retrofit.create(AuthApi::class.java)
    }
}
