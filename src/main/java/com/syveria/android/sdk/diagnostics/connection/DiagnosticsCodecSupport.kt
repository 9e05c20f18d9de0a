/*
 * Holds a support status string for each of five video codecs; any codec missing from the JSON
 * deserializes as "unknown".
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticsCodecSupport(
    @Json(name = "h264") val h264: String = "unknown",
    @Json(name = "h265") val h265: String = "unknown",
    @Json(name = "mpeg2") val mpeg2: String = "unknown",
    @Json(name = "vp9") val vp9: String = "unknown",
    @Json(name = "av1") val av1: String = "unknown",
)
