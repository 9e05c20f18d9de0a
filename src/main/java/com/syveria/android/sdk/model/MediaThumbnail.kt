package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The image of a category: thumb is a storage path or an absolute URL.
 */
@JsonClass(generateAdapter = false)
class MediaThumbnail(
    @Json(name = "thumb") val thumb: String? = null
)
