package com.syveria.android.tv.api.models

import com.syveria.android.sdk.model.MediaDataModel

/**
 * A page of the home's media header: the title's text and cover image, with the title itself in
 * data for the play and detail buttons.
 */
data class HeaderModel(
    val title: String?,
    val description: String?,
    val coverImage: String?,
    val data: MediaDataModel,
    val vote: Double? = null,
    val quality: String? = null,
    val seasons: Int = 0,
    val contentRating: String? = null,
    val yearOrCount: String? = null
)
