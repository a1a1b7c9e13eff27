/*
 * Helpers that wrap a file as an audio/wav multipart part and run a Retrofit Call synchronously
 * with success and failure callbacks. Each helper has a top-level form and an extension form, and
 * JvmName keeps their JVM signatures apart.
 */
package ru.garrera.cardio_m.network

import android.util.Log

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response

/**
 * The part name "data" and the file's own name fill the form-data disposition for
 * CardioApi.postFile.
 */
fun getRequestBody(file: File): MultipartBody.Part {
    return MultipartBody.Part.createFormData(
        "data", file.name, RequestBody.create(
            MediaType.parse("audio/wav"),
            file
        )
    )
}

@JvmName("getRequestBodyOf") fun File.getRequestBody() = getRequestBody(this)

/**
 * Runs the call synchronously, so it must not be used on the main thread. Exceptions thrown by
 * execute are passed to onFailure.
 */
fun <T> Call<T>.execute(onResponse: (Response<T>) -> Unit, onFailure: (Throwable) -> Unit) {
    // Inside this function, this.execute() resolves to Call's member execute, because members win
    // over extensions; the call does not recurse.
    try {
        val response = this.execute()
        Log.i(javaClass.simpleName, "execute: response.isSuccessful = ${response.isSuccessful} response = $response")
        if (response.isSuccessful) {
            onResponse.invoke(response)
        } else {
            // Non-2xx responses become a Throwable built from the status message and the error
            // body object.
            onFailure.invoke(Throwable(response.message() + " " + response.errorBody()))
        }
    } catch (e: Exception) {
        onFailure.invoke(e)
    }
}

@JvmName("executeOf") fun <T> execute(call: Call<T>, onResponse: (Response<T>) -> Unit, onFailure: (Throwable) -> Unit) = call.execute(onResponse, onFailure)
