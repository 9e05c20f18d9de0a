package com.syveria.android.sdk.model

import com.squareup.moshi.JsonClass

/**
 * One choice of a media filter (a genre, country, language, rating or year). slug names the
 * filter it belongs to; isSelected marks the active choice.
 */
@JsonClass(generateAdapter = true)
class FilterObject(
    val id: Long = 0L,
    val name: String? = null,
    val categoryId: String? = null,
    val genreId: String? = null,
    val slug: String? = null
) {
    var isSelected: Boolean = false
}
