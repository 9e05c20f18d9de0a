package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A photo of a VOD photo directory: the image and its thumbnail (VOD storage paths).
 */
@JsonClass(generateAdapter = false)
class MediaPhoto(
    @Json(name = "id") val id: Long,
    @Json(name = "title") val title: String? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "thumbnail_url") val thumbnailUrl: String? = null
)
