package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A person of the VOD catalogue (an actor, a director, a politician of the casts home). department
 * is the role in a title's credits; streams are the live streams shown on the cast detail.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class MediaCastModel(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String? = null,
    @Json(name = "department") val department: String? = null,
    @Json(name = "profile_path") val profilePath: String? = null,
    @Json(name = "biography") val biography: String? = null,
    @Json(name = "streams") val streams: List<MediaCastStream>? = null
) : Parcelable
