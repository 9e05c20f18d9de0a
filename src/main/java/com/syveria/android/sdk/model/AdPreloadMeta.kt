package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Metadata about the ad preload request
 */
@JsonClass(generateAdapter = true)
data class AdPreloadMeta(
    @Json(name = "session_id") val sessionId: String? = null,
    @Json(name = "refresh_after_ms") val refreshAfterMs: Long? = null,
    @Json(name = "requested_placements") val requestedPlacements: List<Int>? = null,
    @Json(name = "refresh_after_s") val refreshAfterS: Long? = null,
    @Json(name = "count") val count: Int? = null,
    @Json(name = "generated_at") val generatedAt: String? = null
)
