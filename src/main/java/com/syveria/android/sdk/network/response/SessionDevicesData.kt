package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.LinkDevice
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The account's running streams and recordings when a new one would pass deviceLimit; the user
 * picks one of devices to stop.
 */
@JsonClass(generateAdapter = false)
data class SessionDevicesData(
    @Json(name = "device_limit") val deviceLimit: Int? = null,
    @Json(name = "devices") val devices: List<LinkDevice>? = null
)
