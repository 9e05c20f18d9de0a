package com.syveria.android.sdk.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Holds the one OkHttpClient the app shares. Every service and download builds on it through
 * newBuilder(), so they all reuse its connection pool and dispatcher and add their own
 * interceptors on top.
 */
object OkHttpClientManager {

    /**
     * Created on first use. Connect, read and write each time out after apiTimeoutDuration
     * seconds.
     */
    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(apiTimeoutDuration, TimeUnit.SECONDS)
            .readTimeout(apiTimeoutDuration, TimeUnit.SECONDS)
            .writeTimeout(apiTimeoutDuration, TimeUnit.SECONDS)
            .build()
    }
}
