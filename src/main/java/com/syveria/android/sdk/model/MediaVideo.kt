package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A playable video of a VOD title (the film, or an episode); the player asks for it by id.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class MediaVideo(
    @Json(name = "id") val id: Long,
    @Json(name = "title") val title: String? = null
) : Parcelable
