/*
 * Wraps ad tracking events into one Moshi-serialized JSON object keyed "events".
 */
package com.syveria.android.sdk.utils

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdTrackBatch(
    @Json(name = "events") val events: List<AdTrackEvent>,
)
