/*
 * Holds one decoded item with a required integer index and optional url and thumbnail_url strings.
 */
package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhotoNavItem(
    @Json(name = "index") val index: Int,
    @Json(name = "url") val url: String?,
    @Json(name = "thumbnail_url") val thumbnailUrl: String?,
)
