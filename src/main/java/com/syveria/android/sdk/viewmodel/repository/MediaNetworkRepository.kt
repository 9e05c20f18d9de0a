package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.network.retrofit.suspendApiCall
import kotlinx.coroutines.flow.Flow

/**
 * Calls of the VOD media API, made through [service] (SharedManager.mediaNetworkRepository).
 */
class MediaNetworkRepository(val service: MediaNetworkService) {

    fun mediaCollection(request: Map<String, String>): Flow<APIResponse<List<MediaCollectionModel>>> = suspendApiCall {
        service.mediaCollection(request)
    }
}
