package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A titled list of VOD titles (trending, latest ...); slug names the kind, filterBy is the filter
 * that lists the whole collection; genre or category, when set, is what the collection lists.
 */
@JsonClass(generateAdapter = false)
data class MediaCollectionModel(
    @Json(name = "title") val title: String? = null,
    @Json(name = "slug") val slug: String? = null,
    @Json(name = "filter_by") val filterBy: String? = null,
    @Json(name = "list") val list: List<MediaDataModel> = emptyList(),
    @Json(name = "genre") val genre: MediaGenre? = null,
    @Json(name = "category") val category: MediaGenre? = null
)
