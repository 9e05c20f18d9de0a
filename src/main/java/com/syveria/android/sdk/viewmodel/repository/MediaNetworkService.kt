package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.model.MediaCastGroupModel
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.FilterResponse
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.network.response.MediaDetailResponse
import com.syveria.android.sdk.network.response.MediaPhotoResponse
import com.syveria.android.sdk.network.response.MediaSearchResponse
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Retrofit service of the VOD media API, at OmsConfiguration.vodOms.apiUrl
 * (SharedManager.mediaEndpoint). Its endpoints are declared with the VOD screens that call them.
 */
interface MediaNetworkService {

    /** The home's VOD collections; request names them (includes) and the device (shared_id). */
    @GET("api/v1/media/collections")
    suspend fun mediaCollection(@QueryMap request: Map<String, String>): List<MediaCollectionModel>

    /** A dashboard's rows; type 1 movies, 2 TV shows, 3 web series. */
    @GET("api/v1/media/dashboard")
    suspend fun mediaDashboard(@QueryMap request: Map<String, String>): MediaDataResponse

    /** A page of titles matching the request's filters (page, limit, type, genre_id ...). */
    @GET("api/v1/media")
    suspend fun mediaList(@QueryMap request: Map<String, String>): MediaDataResponse

    @GET("api/v1/media/{id}")
    suspend fun mediaDetail(@Path("id") id: String, @QueryMap request: Map<String, String>): MediaDetailResponse

    /** The title's video to play, with its episodes for a series. */
    @GET("api/v1/media/{id}/playlist")
    suspend fun mediaPlaylist(@Path("id") id: String, @QueryMap request: Map<String, String>): MediaDataResponse

    @GET("api/v1/videos/{id}/playlist")
    suspend fun videoPlaylist(@Path("id") id: String, @QueryMap request: Map<String, String>): MediaDataResponse

    /** Stores where the device's user is in a video (position and duration in seconds). */
    @POST("api/v1/videos/{id}/progress")
    suspend fun videoProgressUpdate(@Path("id") id: String, @QueryMap request: Map<String, String>): BaseResponse

    @GET("api/v1/media/recommendation")
    suspend fun recommendation(@QueryMap request: Map<String, String>): MediaDataResponse

    @GET("api/v1/genres")
    suspend fun genres(@QueryMap request: Map<String, String>): MediaDataResponse

    @GET("api/v1/filters")
    suspend fun filters(@QueryMap request: Map<String, String>): FilterResponse

    @GET("api/v1/casts")
    suspend fun casts(@QueryMap request: Map<String, String>): List<MediaCastGroupModel>

    @GET("api/v1/casts/{id}")
    suspend fun castDetail(@Path("id") id: String, @QueryMap request: Map<String, String>): MediaCastModel

    /** A page of a photo directory. */
    @GET("api/v1/photos")
    suspend fun photos(@QueryMap request: Map<String, String>): MediaPhotoResponse

    @GET("api/v1/search")
    suspend fun mediaSearch(@QueryMap request: Map<String, String>): MediaSearchResponse

    @POST("api/v1/devices/{deviceId}/favorites/{id}")
    suspend fun favoriteToggle(@Path("deviceId") deviceId: String, @Path("id") id: String): BaseResponse

    @GET("api/v1/hello")
    suspend fun hello(@QueryMap request: Map<String, String>): BaseResponse
}
