/*
 * Holds three Double rating thresholds, read from the JSON keys excellent, good and fair.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter, and any key missing from the JSON leaves that threshold at 0.0.
 */
@JsonClass(generateAdapter = true)
data class DiagnosticsRatingThresholds(
    @Json(name = "excellent") val excellent: Double = 0.0,
    @Json(name = "good") val good: Double = 0.0,
    @Json(name = "fair") val fair: Double = 0.0,
)
