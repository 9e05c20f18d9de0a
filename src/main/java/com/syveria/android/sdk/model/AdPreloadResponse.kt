package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * API response structure for ad preload endpoint
 */
@JsonClass(generateAdapter = true)
data class AdPreloadResponse(
    @Json(name = "success") val success: Boolean? = null,
    @Json(name = "data") val data: AdPreloadData? = null,
    @Json(name = "error") val error: String? = null
)
