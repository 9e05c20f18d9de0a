package com.syveria.android.sdk.common

import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.NameValueModel

/**
 * A row of the VOD home: titles (mediaList) of a category or genre, or the languages or genres to
 * pick from. stableIndex tells the rows apart.
 */
data class SectionListItem(
    val stableIndex: String,
    val title: String?,
    val hasSeeMore: Boolean = false,
    val mediaList: List<MediaDataModel> = emptyList(),
    val category: MediaGenre? = null,
    val genreCategory: MediaGenre? = null,
    val languages: List<NameValueModel>? = null,
    val genres: List<MediaGenre>? = null
)
