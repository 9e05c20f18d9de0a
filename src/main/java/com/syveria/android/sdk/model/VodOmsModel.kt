package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The video-on-demand service. Without an http(s) apiUrl every VOD screen stays off; with
 * subscription set, each title is checked for entitlement before it opens.
 */
@JsonClass(generateAdapter = false)
class VodOmsModel(
    @Json(name = "api_url") val apiUrl: String? = null,
    @Json(name = "subscription") val subscription: Boolean? = null
)
