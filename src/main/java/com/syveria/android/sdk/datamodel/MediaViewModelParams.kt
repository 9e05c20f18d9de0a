package com.syveria.android.sdk.datamodel

import android.content.res.Resources
import com.syveria.android.sdk.model.MovieCategoryFilter

/**
 * What a [MediaViewModel] loads: type "media-playable" (the playlist of mediaId or videoId),
 * "home" (categories), "home-ott", "home-casts"; else the detail of mediaId or the list request.
 */
class MediaViewModelParams(
    val resources: Resources,
    val type: String? = null,
    val mediaId: String? = null,
    val videoId: String? = null,
    val request: Map<String, String>? = null,
    val categories: List<MovieCategoryFilter>? = null
)
