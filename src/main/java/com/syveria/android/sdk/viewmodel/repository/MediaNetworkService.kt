package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.model.MediaCollectionModel
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * Retrofit service of the VOD media API, at OmsConfiguration.vodOms.apiUrl
 * (SharedManager.mediaEndpoint). Its endpoints are declared with the VOD screens that call them.
 */
interface MediaNetworkService {

    /** The home's VOD collections; request names them (includes) and the device (shared_id). */
    @GET("api/v1/media/collections")
    suspend fun mediaCollection(@QueryMap request: Map<String, String>): List<MediaCollectionModel>
}
