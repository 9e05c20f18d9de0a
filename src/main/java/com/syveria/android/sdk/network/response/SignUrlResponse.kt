package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A media URL ready to play: url is the (possibly signed) address and params the request headers
 * or query values that must go with it.
 */
@JsonClass(generateAdapter = false)
data class SignUrlResponse(
    @Json(name = "url") val url: String?,
    @Json(name = "params") val params: Map<String, String>? = null
)
