package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.MediaVideo

/**
 * The VOD API's answer for lists, dashboards and playlists: a page of titles (data, total), the
 * dashboard rows (recommendations, collection), genres, or a playable video with its episodes.
 * loadMoreResults marks a list that a later page was appended to.
 */
@JsonClass(generateAdapter = false)
class MediaDataResponse(
    @Json(name = "data") var data: List<MediaDataModel>? = null,
    @Json(name = "total") val total: Int? = null,
    @Json(name = "recommendations") val recommendations: List<MediaDataModel>? = null,
    @Json(name = "collection") val collection: List<MediaCollectionModel>? = null,
    @Json(name = "genres") val genres: List<MediaGenre>? = null,
    @Json(name = "video") val video: MediaVideo? = null,
    @Json(name = "episodes") val episodes: List<MediaVideo>? = null
) {
    @Json(ignore = true)
    var loadMoreResults: Boolean = false

    val isLoadMoreResults: Boolean get() = loadMoreResults
}
