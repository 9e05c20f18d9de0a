package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The ad service. Without an http(s) apiUrl no ads are fetched; the flags switch ads per screen
 * and adVastThreshold is the least number of seconds between two video ads.
 */
@JsonClass(generateAdapter = false)
class AdsOmsModel(
    @Json(name = "api_url") val apiUrl: String? = null,
    @Json(name = "channel_ads_enabled") val channelAdsEnabled: Boolean? = null,
    @Json(name = "vod_ads_enabled") val vodAdsEnabled: Boolean? = null,
    @Json(name = "catchup_ads_enabled") val catchupAdsEnabled: Boolean? = null,
    @Json(name = "home_ads_enabled") val homeAdsEnabled: Boolean? = null,
    @Json(name = "ad_vast_threshold") val adVastThreshold: Long? = null
)
