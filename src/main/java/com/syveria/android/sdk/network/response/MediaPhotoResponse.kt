package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A page of a photo directory; total counts every photo in it.
 */
@JsonClass(generateAdapter = false)
class MediaPhotoResponse(
    @Json(name = "data") val data: List<MediaPhoto>? = null,
    @Json(name = "total") val total: Int? = null
)
