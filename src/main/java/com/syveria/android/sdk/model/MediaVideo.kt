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
    @Json(name = "title") val title: String? = null,
    @Json(name = "sub_title") val subTitle: String? = null,
    @Json(name = "episode") val episode: Int? = null,
    @Json(name = "still_path") val stillPath: String? = null,
    @Json(name = "content_rating") val contentRating: Int? = null,
    @Json(name = "packages") val packages: List<MediaPackage>? = null,
    @Json(name = "media_sources") val mediaSources: List<MediaSourceContent>? = null,
    @Json(name = "playback") val playback: MediaPlayback? = null
) : Parcelable
