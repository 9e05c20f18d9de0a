/*
 * Declares which diagnostic metrics and codec reports are available, serialized under snake_case
 * JSON keys. Every flag defaults to true except currentBitrate, and codecs defaults to an empty
 * DiagnosticsCodecs(). Missing keys take these defaults when Moshi parses the JSON.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticsCapabilities(
    @Json(name = "playlist_timing") val playlistTiming: Boolean = true,
    @Json(name = "segment_timing") val segmentTiming: Boolean = true,
    @Json(name = "throughput") val throughput: Boolean = true,
    @Json(name = "buffer") val buffer: Boolean = true,
    @Json(name = "startup_time") val startupTime: Boolean = true,
    @Json(name = "first_frame") val firstFrame: Boolean = true,
    @Json(name = "current_bitrate") val currentBitrate: Boolean = false,
    @Json(name = "resolution") val resolution: Boolean = true,
    @Json(name = "video_codec") val videoCodec: Boolean = true,
    @Json(name = "audio_codec") val audioCodec: Boolean = true,
    @Json(name = "dropped_frames") val droppedFrames: Boolean = true,
    @Json(name = "codecs") val codecs: DiagnosticsCodecs = DiagnosticsCodecs(),
)
