package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An age rating a profile can be limited to: code is what profiles store, name is what the user
 * sees, restrict is the highest channel content_rating the rating allows.
 */
@JsonClass(generateAdapter = false)
class ContentRating(
    @Json(name = "code") val code: String,
    @Json(name = "name") val name: String,
    @Json(name = "restrict") val restrict: Int? = null
)
