/*
 * Holds a CardioApi built by init() on Retrofit, with an RxJava2 call adapter, a Gson converter
 * that uses the shared network date format and serializes nulls, and an OkHttp client with logging
 * plus token authentication and interception. init() must run before cardioApi is read, because
 * reading an unassigned lateinit property throws. APP_VERSION is a display string computed once
 * from a constant timestamp in the device locale.
 */
package ru.garrera.cardio_m.util

import android.annotation.SuppressLint
import android.os.Handler
import com.google.gson.GsonBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.garrera.cardio_m.dagger.modules.RetrofitModule
import ru.garrera.cardio_m.network.CardioApi
import ru.garrera.cardio_m.network.TokenAuthenticator
import ru.garrera.cardio_m.network.TokenInterceptor

@SuppressLint("SimpleDateFormat")
object LogUtil {

    // Version label is the formatted build time
    val APP_VERSION = SimpleDateFormat("EEE, d MMM yyyy HH:mm", Locale.getDefault())
        .format(Date(1559051628710L))!!

    /**
     * Handler() with no argument binds to the calling thread's Looper, so this object must first
     * be touched on a thread that has one.
     */
    private val handler = Handler()

    lateinit var cardioApi: CardioApi

    fun init() {
        // The backend address comes from the ritmer.backend system property when it is set,
        // otherwise from the fixed default.
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("ritmer.backend") ?: "https://lk.service.example")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .setDateFormat(RetrofitModule.NETWORK_DATE_FORMAT)
                        .serializeNulls()
                        .create()
                )
            )
            .client(OkHttpClient.Builder().apply {
                // As a network interceptor at BASIC level it logs request lines and response codes
                // as they go over the wire.
                val interceptor = HttpLoggingInterceptor()
                interceptor.level = HttpLoggingInterceptor.Level.BASIC
                addNetworkInterceptor(interceptor)
                // OkHttp consults the authenticator on authentication challenges, and application
                // interceptors such as this one run before the network logging interceptor.
                authenticator(TokenAuthenticator())
                addInterceptor(TokenInterceptor())
            }.build())
            .build()
        // Calling init() again replaces cardioApi, but holders of the old reference keep the old
        // client.
        cardioApi = retrofit.create(CardioApi::class.java)
    }
}
