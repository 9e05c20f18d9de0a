/*
 * Holds a JSON-mapped enabled flag and a duration in milliseconds, which default to true and 8000
 * when their keys are absent.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticsThroughputTestConfig(
    @Json(name = "enabled") val enabled: Boolean = true,
    @Json(name = "duration_ms") val durationMs: Long = 8_000L
)
