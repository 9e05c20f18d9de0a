/*
 * Holds throughput figures from an HLS probe, with each property mapped to its snake_case JSON key
 * and defaulting to null.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HlsProbeThroughputResult(
    @Json(name = "avg_mbps") val avgMbps: Double? = null,
    @Json(name = "min_mbps") val minMbps: Double? = null,
    @Json(name = "max_mbps") val maxMbps: Double? = null,
    @Json(name = "rating") val rating: String? = null,
)
