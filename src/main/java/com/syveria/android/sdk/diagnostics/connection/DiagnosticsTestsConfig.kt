package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Diagnostics tests configuration object.
 */
@JsonClass(generateAdapter = true)
data class DiagnosticsTestsConfig(
    @Json(name = "playlist") val playlist: DiagnosticsTimedTestConfig? = null,
    @Json(name = "segments") val segments: DiagnosticsSegmentTestConfig? = null,
    @Json(name = "throughput") val throughput: DiagnosticsThroughputTestConfig? = null,
)
