package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * One source of a video: its address and MIME type (DASH, HLS, or a text type for a deeplink), with
 * its DRM and side-loaded subtitles.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class MediaSourceContent(
    @Json(name = "url") val url: String,
    @Json(name = "mime_type") val mimeType: String? = null,
    @Json(name = "drm_content_id") val drmContentId: String? = null,
    @Json(name = "drm") val drm: MediaDrmInfo? = null,
    @Json(name = "subtitles") val subTitles: List<VideoSubTitle>? = null
) : Parcelable
