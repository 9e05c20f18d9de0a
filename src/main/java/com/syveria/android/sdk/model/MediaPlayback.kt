package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The subscriber's progress in a video: where to resume, in seconds.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class MediaPlayback(
    @Json(name = "resume_position") val resume_position: Long? = null
) : Parcelable
