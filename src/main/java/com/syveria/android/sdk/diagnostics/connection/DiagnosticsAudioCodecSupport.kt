/*
 * Describes support for five audio codecs as JSON strings; any codec key missing from the JSON is
 * read as "unknown".
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticsAudioCodecSupport(
    @Json(name = "aac") val aac: String = "unknown",
    @Json(name = "ac3") val ac3: String = "unknown",
    @Json(name = "eac3") val eac3: String = "unknown",
    @Json(name = "mp3") val mp3: String = "unknown",
    @Json(name = "opus") val opus: String = "unknown",
)
