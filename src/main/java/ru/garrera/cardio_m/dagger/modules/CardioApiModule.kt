/*
 * Supplies CardioApi from the shared Retrofit instance; including RetrofitModule brings in the
 * Retrofit binding that this method needs.
 */
package ru.garrera.cardio_m.dagger.modules

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

import retrofit2.Retrofit

import ru.garrera.cardio_m.network.CardioApi

@Module(includes = [RetrofitModule::class])
class CardioApiModule {
    @Provides
    @Singleton
    fun provideCardioApiModule(retrofit: Retrofit): CardioApi {
        return retrofit.create(CardioApi::class.java)
    }
}
