package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The plain answer of calls that return nothing but a message to show.
 */
@JsonClass(generateAdapter = false)
data class BaseResponse(
    @Json(name = "message") val message: String? = null
)
