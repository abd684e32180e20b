/*
 * Builds the HTTP clients used for network calls. buildRetrofit creates a Retrofit instance with
 * coroutine call adaptation and Gson conversion. Its OkHttpClient logs each call, applies
 * SSLManager's socket factory only when isTrusty is set, and uses longer per-phase timeouts.
 * okHttpClient returns a separate client that always uses SSLManager's socket factory, with
 * 60-second timeouts throughout.
 */
package com.renleno.lanvolin.extensions

import android.content.Context
import com.lanvolin.epmslib.comms.SSLManager
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Media types for building JSON or XML request bodies.
 */
val JSON = "application/json; charset=utf-8".toMediaType()
val XML = "application/xml; charset=utf-8".toMediaType()

fun buildRetrofit(baseUrl: String, isTrusty: Boolean = false): Retrofit {
    val builder = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create())
    val clientBuilder = OkHttpClient.Builder()
    HttpLoggingInterceptor().apply {
        // BASIC logs only the request and response lines, not headers or bodies.
        this.level = HttpLoggingInterceptor.Level.BASIC
    }.also { clientBuilder.addInterceptor(it) }

    if (isTrusty) {
        clientBuilder.sslSocketFactory(
            SSLManager.trustySSLSocketFactory,
            SSLManager.trustManager
        ).hostnameVerifier { _, _ -> true }
    }
    clientBuilder.apply{
        connectTimeout(90, TimeUnit.SECONDS)
        writeTimeout(30, TimeUnit.SECONDS)
        readTimeout(120, TimeUnit.SECONDS)
        // callTimeout limits the whole call, so 240 seconds bounds the connect, write and read
        // phases together.
        callTimeout(240, TimeUnit.SECONDS)
    }


    return builder
        .client(clientBuilder.build())
        .build()
}

/**
 * A new client is built on every access to this property, and the Context receiver is never used.
 */
val Context.okHttpClient: OkHttpClient
    get() {
        return OkHttpClient.Builder().apply {
            hostnameVerifier { hostname, _ ->
                logTrace("HostNameVerifier::hostname = $hostname")
                true
            }
            sslSocketFactory(
                    SSLManager.trustySSLSocketFactory,
                    SSLManager.trustManager
            )
            callTimeout(60, TimeUnit.SECONDS)
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)

        }.build()
    }
