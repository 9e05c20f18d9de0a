/*
 * Holds one ad tracking event, with snake_case JSON keys taken from the @Json names. ad_id, event
 * and occurred_at are required; the other four default to null when absent.
 */
package com.syveria.android.sdk.utils

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdTrackEvent(
    @Json(name = "ad_id") val adId: Long,
    @Json(name = "campaign_id") val campaignId: Long? = null,
    @Json(name = "placement") val placement: Int? = null,
    @Json(name = "event") val event: String,
    @Json(name = "session_id") val sessionId: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "occurred_at") val occurredAt: String
)
