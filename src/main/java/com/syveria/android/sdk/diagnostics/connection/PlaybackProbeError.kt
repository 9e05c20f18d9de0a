/*
 * Error code and message from a playback probe; code defaults to 0 and message to null.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaybackProbeError(
    @Json(name = "code") val code: Int = 0,
    @Json(name = "message") val message: String? = null,
)
