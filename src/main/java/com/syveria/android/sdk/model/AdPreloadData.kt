package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Ad preload data (the main ads array)
 */
@JsonClass(generateAdapter = true)
data class AdPreloadData(
    @Json(name = "ads") val ads: List<AdDataModel>? = null,
    @Json(name = "meta") val meta: AdPreloadMeta? = null,
    @Json(name = "tracking") val tracking: AdTrackingConfig? = null
)
