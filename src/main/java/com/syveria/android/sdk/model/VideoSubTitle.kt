package com.syveria.android.sdk.model

import com.squareup.moshi.Json

/**
 * A side-loaded subtitle file of a video: where it is, its language and its MIME type (for
 * example "text/vtt").
 */
class VideoSubTitle(
    @Json(name = "url") val url: String? = null,
    @Json(name = "language") val language: String? = null,
    @Json(name = "mime_type") val mimeType: String? = null
)
