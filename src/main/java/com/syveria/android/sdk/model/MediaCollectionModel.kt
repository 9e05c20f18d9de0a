package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A titled list of VOD titles (trending, latest ...); slug names the kind, filterBy is the filter
 * that lists the whole collection.
 */
@JsonClass(generateAdapter = false)
data class MediaCollectionModel(
    @Json(name = "title") val title: String? = null,
    @Json(name = "slug") val slug: String? = null,
    @Json(name = "filter_by") val filterBy: String? = null,
    @Json(name = "list") val list: List<MediaDataModel> = emptyList()
)
