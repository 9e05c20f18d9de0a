/*
 * Holds the outcome of fetching a playlist, with snake_case JSON keys; every field has a default,
 * so a missing key does not fail decoding.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HlsProbePlaylistResult(
    @Json(name = "ok") val ok: Boolean = false,
    @Json(name = "http_status") val httpStatus: Int? = null,
    @Json(name = "duration_ms") val durationMs: Long? = null,
    @Json(name = "ttfb_ms") val ttfbMs: Long? = null,
    @Json(name = "size_bytes") val sizeBytes: Long? = null,
)
