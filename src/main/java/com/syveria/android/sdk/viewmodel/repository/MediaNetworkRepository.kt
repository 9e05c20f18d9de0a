/*
 * Wraps each endpoint of MediaNetworkService in suspendApiCall, so callers get a Flow of
 * APIResponse rather than calling the suspend function themselves. Every method passes its
 * arguments unchanged to the service method of the same name. Only the service is stored: there is
 * no cache or other state between calls. Each request map becomes the call's query string through
 * QueryMap, while id and deviceId fill path segments.
 */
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
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.network.retrofit.suspendApiCall
import kotlinx.coroutines.flow.Flow

/**
 * Calls of the VOD media API, made through [service] (SharedManager.mediaNetworkRepository).
 */
class MediaNetworkRepository(val service: MediaNetworkService) {

    /**
     * The collections come back as a bare list rather than inside a response object, as casts also
     * does.
     */
    fun mediaCollection(request: Map<String, String>): Flow<APIResponse<List<MediaCollectionModel>>> = suspendApiCall {
        service.mediaCollection(request)
    }

    fun mediaDashboard(request: Map<String, String>): Flow<APIResponse<MediaDataResponse>> = suspendApiCall {
        service.mediaDashboard(request)
    }

    fun mediaList(request: Map<String, String>): Flow<APIResponse<MediaDataResponse>> = suspendApiCall {
        service.mediaList(request)
    }

    /**
     * id fills the {id} path segment of api/v1/media/{id}; request supplies only the query
     * parameters.
     */
    fun mediaDetail(id: String, request: Map<String, String>): Flow<APIResponse<MediaDetailResponse>> = suspendApiCall {
        service.mediaDetail(id, request)
    }

    fun mediaPlaylist(id: String, request: Map<String, String>): Flow<APIResponse<MediaDataResponse>> = suspendApiCall {
        service.mediaPlaylist(id, request)
    }

    /**
     * Takes a video id rather than a media id: the path is api/v1/videos/{id}/playlist, not the
     * media playlist path.
     */
    fun videoPlaylist(id: String, request: Map<String, String>): Flow<APIResponse<MediaDataResponse>> = suspendApiCall {
        service.videoPlaylist(id, request)
    }

    /**
     * This is a POST whose position and duration travel as query parameters in request, not in a
     * body.
     */
    fun videoProgressUpdate(id: String, request: Map<String, String>): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.videoProgressUpdate(id, request)
    }

    fun recommendation(request: Map<String, String>): Flow<APIResponse<MediaDataResponse>> = suspendApiCall {
        service.recommendation(request)
    }

    fun genres(request: Map<String, String>): Flow<APIResponse<MediaDataResponse>> = suspendApiCall {
        service.genres(request)
    }

    fun filters(request: Map<String, String>): Flow<APIResponse<FilterResponse>> = suspendApiCall {
        service.filters(request)
    }

    fun casts(request: Map<String, String>): Flow<APIResponse<List<MediaCastGroupModel>>> = suspendApiCall {
        service.casts(request)
    }

    /**
     * id selects the cast member in the path; request adds query parameters only.
     */
    fun castDetail(id: String, request: Map<String, String>): Flow<APIResponse<MediaCastModel>> = suspendApiCall {
        service.castDetail(id, request)
    }

    fun photos(request: Map<String, String>): Flow<APIResponse<MediaPhotoResponse>> = suspendApiCall {
        service.photos(request)
    }

    fun mediaSearch(request: Map<String, String>): Flow<APIResponse<MediaSearchResponse>> = suspendApiCall {
        service.mediaSearch(request)
    }

    /**
     * Takes no request map: deviceId and id are both path segments of the POST.
     */
    fun favoriteToggle(deviceId: String, id: String): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.favoriteToggle(deviceId, id)
    }

    fun hello(request: Map<String, String>): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.hello(request)
    }
}
