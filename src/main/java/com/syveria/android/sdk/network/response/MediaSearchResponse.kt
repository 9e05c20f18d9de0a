package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaCastStream
import com.syveria.android.sdk.model.MediaDataModel

/**
 * The VOD API's search hits, by kind.
 */
@JsonClass(generateAdapter = false)
class MediaSearchResponse(
    @Json(name = "movies") val movies: List<MediaDataModel>? = null,
    @Json(name = "series") val series: List<MediaDataModel>? = null,
    @Json(name = "casts") val casts: List<MediaCastModel>? = null,
    @Json(name = "streams") val streams: List<MediaCastStream>? = null
)
