package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Asks whether the device's subscriber may watch a title, e.g. ("ABC123", MAC, "", mediaId, "VOD").
 */
@JsonClass(generateAdapter = false)
data class SubscriptionRequest(
    @Json(name = "x_syveria_id") val deviceId: String,
    @Json(name = "mac_address") val macAddress: String,
    @Json(name = "subscriber_id") val subscriberId: String,
    @Json(name = "content_id") val contentId: String,
    @Json(name = "content_type") val contentType: String
)
