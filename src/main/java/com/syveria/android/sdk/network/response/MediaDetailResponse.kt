package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.syveria.android.sdk.model.MediaDataModel

/**
 * One title of the VOD catalogue with what its detail screen shows.
 */
@JsonClass(generateAdapter = false)
class MediaDetailResponse(
    @Json(name = "data") val data: MediaDataModel? = null
)
