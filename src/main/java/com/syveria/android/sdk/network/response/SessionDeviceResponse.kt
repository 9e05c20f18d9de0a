package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The answer to stopping a stream or recording session, with the sessions still running.
 */
@JsonClass(generateAdapter = false)
data class SessionDeviceResponse(
    @Json(name = "message") val message: String? = null,
    @Json(name = "session_devices") val sessionDevicesData: SessionDevicesData? = null
)
