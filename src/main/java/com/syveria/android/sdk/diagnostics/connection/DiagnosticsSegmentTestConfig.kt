/*
 * Maps a JSON object with enabled, count and timeout_ms keys; absent keys fall back to true, 8 and
 * 10,000 ms.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticsSegmentTestConfig(
    @Json(name = "enabled") val enabled: Boolean = true,
    @Json(name = "count") val count: Int = 8,
    @Json(name = "timeout_ms") val timeoutMs: Long = 10_000L
)
