package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Diagnostics rating thresholds for throughput (Mbps) and latency (ms).
 * All fields optional.
 */
@JsonClass(generateAdapter = true)
data class DiagnosticsThresholdsConfig(
    @Json(name = "throughput_mbps") val throughputMbps: DiagnosticsRatingThresholds? = null,
    @Json(name = "latency_ms") val latencyMs: DiagnosticsRatingThresholds? = null,
)
