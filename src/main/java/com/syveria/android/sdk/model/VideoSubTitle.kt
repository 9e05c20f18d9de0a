package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * A side-loaded subtitle file of a video: where it is, its language and its MIME type (for
 * example "text/vtt").
 */
@Parcelize
class VideoSubTitle(
    @Json(name = "url") val url: String? = null,
    @Json(name = "language") val language: String? = null,
    @Json(name = "mime_type") val mimeType: String? = null
) : Parcelable
