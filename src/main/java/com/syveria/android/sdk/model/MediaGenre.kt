package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A genre of the VOD catalogue; its titles are listed by id.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class MediaGenre(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String? = null
) : Parcelable
