package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The answer to a step that sends a code: token goes with the code in the next step.
 */
@JsonClass(generateAdapter = false)
data class TokenResponse(
    @Json(name = "token") val token: String?,
    @Json(name = "message") val message: String? = null
)
