package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A link that signs the account in on a phone's browser.
 */
@JsonClass(generateAdapter = false)
data class MobileWebLoginResponse(
    @Json(name = "url") val url: String?,
    @Json(name = "message") val message: String? = null
)
