/*
 * Holds segment test counts and duration statistics; every property has a default, so any absent
 * JSON key yields zero or null.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HlsProbeSegmentsResult(
  @Json(name = "tested") val tested: Int = 0,
  @Json(name = "successful") val successful: Int = 0,
  @Json(name = "failed") val failed: Int = 0,
  @Json(name = "avg_duration_ms") val avgDurationMs: Long? = null,
  @Json(name = "min_duration_ms") val minDurationMs: Long? = null,
  @Json(name = "max_duration_ms") val maxDurationMs: Long? = null,
)
