/*
 * Builds the HTTP stack: a Gson with a fixed date pattern, an OkHttpClient that handles tokens and
 * logging, and a Retrofit that joins them with RxJava2 call adapters. Dagger creates Gson and the
 * client first and then passes them to provideRetrofit. All three are singletons, so every API
 * interface built from this Retrofit shares one client and one token handling path.
 */
package ru.garrera.cardio_m.dagger.modules

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import ru.garrera.cardio_m.network.TokenAuthenticator
import ru.garrera.cardio_m.network.TokenInterceptor

@Module
class RetrofitModule {

    companion object {
        /**
         * Date pattern for Gson, where the quoted T is a literal separator and Z expects a numeric
         * zone offset such as +0300.
         */
        val NETWORK_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
    }

    @Provides
    @Singleton
    fun superGson(): Gson {
        return GsonBuilder().setDateFormat(NETWORK_DATE_FORMAT).create()
    }

    @Provides
    @Singleton
    fun provideClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logger = HttpLoggingInterceptor()
        // Request lines only: bodies carry passwords and tokens
        logger.level = HttpLoggingInterceptor.Level.BASIC
        // TokenInterceptor is an application interceptor and the logger is a network interceptor,
        // so the logged request lines show each request after TokenInterceptor has run. OkHttp
        // calls TokenAuthenticator when a response is 401.
        return builder.addNetworkInterceptor(logger)
                .authenticator(TokenAuthenticator())
                .addInterceptor(TokenInterceptor())
                .readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .connectTimeout(1, TimeUnit.MINUTES)
                .build()
    }

    /**
     * Unscoped, so each request for it builds a new factory.
     */
    @Provides
    fun provideCallAdapterFactory(): RxJava2CallAdapterFactory {
        return RxJava2CallAdapterFactory.create()
    }

    @Provides
    @Singleton
    fun provideRetrofit(gson: Gson,
                        client: OkHttpClient,
                        callAdapterFactory: RxJava2CallAdapterFactory): Retrofit {
        return Retrofit.Builder()
                .baseUrl(System.getProperty("ritmer.backend") ?: "https://lk.heartapp.example")
                .addCallAdapterFactory(callAdapterFactory)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
    }
}
