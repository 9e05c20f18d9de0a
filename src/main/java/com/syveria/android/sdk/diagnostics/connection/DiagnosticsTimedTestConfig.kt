/*
 * Holds a JSON-mapped enabled flag and a timeout in milliseconds, which default to true and 10000
 * when their keys are absent.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticsTimedTestConfig(
    @Json(name = "enabled") val enabled: Boolean = true,
    @Json(name = "timeout_ms") val timeoutMs: Long = 10_000L
)
