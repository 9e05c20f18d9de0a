package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The casts of one group (such as a state, with group-by=state), a row of the casts home.
 */
@JsonClass(generateAdapter = false)
data class MediaCastGroupModel(
    @Json(name = "title") val title: String? = null,
    @Json(name = "casts") val casts: List<MediaCastModel> = emptyList()
)
