/*
 * Pairs video and audio codec support; a section missing from the JSON deserializes to a default
 * instance of its type.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticsCodecs(
    @Json(name = "video") val video: DiagnosticsCodecSupport = DiagnosticsCodecSupport(),
    @Json(name = "audio") val audio: DiagnosticsAudioCodecSupport = DiagnosticsAudioCodecSupport(),
)
