/*
 * Outcome of a playback probe. started defaults to false and bufferingMs to 0. error and
 * playerError share the PlaybackProbeError shape and, like the remaining fields, default to null.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaybackProbeResult(
    @Json(name = "started") val started: Boolean = false,
    @Json(name = "startup_ms") val startupMs: Long? = null,
    @Json(name = "buffering_ms") val bufferingMs: Long = 0,
    @Json(name = "error") val error: PlaybackProbeError? = null,
    @Json(name = "resolution") val resolution: String? = null,
    @Json(name = "player_error") val playerError: PlaybackProbeError? = null,
)
