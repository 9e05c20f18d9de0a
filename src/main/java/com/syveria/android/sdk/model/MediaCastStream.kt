package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A live stream of a cast member; streamUrl is played by the stream player.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class MediaCastStream(
    @Json(name = "id") val id: Long,
    @Json(name = "title") val title: String? = null,
    @Json(name = "stream_url") val streamUrl: String? = null
) : Parcelable
