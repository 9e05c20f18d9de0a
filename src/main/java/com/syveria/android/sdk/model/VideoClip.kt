package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A short clip of a VOD title, such as its trailer.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class VideoClip(
    @Json(name = "id") val id: Long,
    @Json(name = "url") val url: String? = null
) : Parcelable
