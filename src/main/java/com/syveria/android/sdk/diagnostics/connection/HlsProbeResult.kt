/*
 * Top-level probe report, serialized with snake_case keys. Only source is required; the other
 * fields default to unreachable, absent sub-results and no errors, so a partial probe can still be
 * built and serialized.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HlsProbeResult(
    @Json(name = "source") val source: String,
    @Json(name = "reachable") val reachable: Boolean = false,
    @Json(name = "playlist") val playlist: HlsProbePlaylistResult? = null,
    @Json(name = "segments") val segments: HlsProbeSegmentsResult? = null,
    @Json(name = "throughput") val throughput: HlsProbeThroughputResult? = null,
    @Json(name = "latency_ms") val latencyMs: Long? = null,
    @Json(name = "latency_rating") val latencyRating: String? = null,
    @Json(name = "errors") val errors: List<DiagnosticsProbeError> = emptyList(),
)
