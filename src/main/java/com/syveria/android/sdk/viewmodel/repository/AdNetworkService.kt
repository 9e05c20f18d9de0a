/*
 * Declares the Retrofit GET endpoints for preloading ads, fetching ads and ad schedules. Each
 * sends the given map as query parameters and decodes the reply into the same AdPreloadResponse
 * envelope.
 */
package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.model.AdPreloadResponse

import retrofit2.http.GET
import retrofit2.http.QueryMap

interface AdNetworkService {
    @GET("api/v5/preload-ads")
    suspend fun adsPreload(
        @QueryMap
        request: Map<String, String>
    ): AdPreloadResponse

    @GET("api/v5/ads")
    suspend fun fetchAds(
        @QueryMap
        request: Map<String, String>
    ): AdPreloadResponse

    @GET("api/v5/ads-schedules")
    suspend fun getAdSchedule(
        @QueryMap
        request: Map<String, String>
    ): AdPreloadResponse
}
