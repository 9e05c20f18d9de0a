/*
 * Holds one Retrofit service for the auth and version-check endpoints and exposes methods that
 * enqueue each call with the caller's callback. The service is built on first access to the object
 * and rebuilt by reinitService. That build combines a Moshi converter with the shared OkHttp
 * client plus a header interceptor, and responses reach callbacks on the main thread.
 */
package com.syveria.android.sdk.network

import android.os.Handler
import android.os.Looper
import com.syveria.android.sdk.network.factory.MoshiDateAdapterFactory
import com.syveria.android.sdk.network.header.OmsHeaderInterceptor
import com.syveria.android.sdk.network.request.AuthRequest
import com.syveria.android.sdk.network.request.LoginRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.utils.StoreKey
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap
import timber.log.Timber
import java.util.Date

internal object OmsManager {

    /**
     * Nullable, so every call site uses a safe call; if it or the returned Call is null, nothing
     * is sent and the callback is never invoked.
     */
    private var service: OmsService? = null

    init {
        reinitService()
    }

    /**
     * Reads the base URL at build time, so a changed value takes effect only after this runs
     * again.
     */
    fun reinitService() {
        // Models without a generated adapter are read by reflection.
        val moshi: Moshi = Moshi.Builder().add(Date::class.java, MoshiDateAdapterFactory())
            .add(KotlinJsonAdapterFactory()).build()
        service = Retrofit.Builder().addConverterFactory(MoshiConverterFactory.create(moshi))
            .baseUrl(StoreKey.OMS_BASE_URL.asString())
            // Callbacks touch views: they run on the main thread, as Retrofit does on Android.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .client(
                OkHttpClientManager.okHttpClient.newBuilder()
                    .addInterceptor(OmsHeaderInterceptor())
                    .build()
            )
            .build()
            .create(OmsService::class.java)
    }

    private fun logOkHttpMessage(message: String) {
        Timber.tag("OkHttp").v(message)
    }

    fun authSingleSignIn(request: AuthRequest, callback: Callback<AuthResponse>) {
        service?.authSingleSignIn(request)?.enqueue(callback)
    }

    fun authLogin(request: LoginRequest, callback: Callback<AuthResponse>) {
        service?.authLogin(request)?.enqueue(callback)
    }

    fun authTokenRefresh(request: AuthRequest, callback: Callback<AuthResponse>) {
        service?.authTokenRefresh(request)?.enqueue(callback)
    }

    /**
     * Map entries are sent as URL query parameters of the POST, not as a request body.
     */
    fun versionCheck(request: Map<String, String>, callback: Callback<BaseResponse>) {
        service?.versionCheck(request)?.enqueue(callback)
    }

    private interface OmsService {

        /**
         * A leading slash makes Retrofit resolve each path from the host root, dropping any path
         * part of the base URL.
         */
        @POST("/api/v8/auth/single-sign-in")
        fun authSingleSignIn(@Body request: AuthRequest): Call<AuthResponse>?

        @POST("/api/v8/auth/login")
        fun authLogin(@Body request: LoginRequest): Call<AuthResponse>?

        @POST("/api/v8/auth/token-refresh")
        fun authTokenRefresh(@Body request: AuthRequest): Call<AuthResponse>?

        @POST("/api/v8/version/check-update")
        fun versionCheck(@QueryMap request: Map<String, String>): Call<BaseResponse>?
    }
}
