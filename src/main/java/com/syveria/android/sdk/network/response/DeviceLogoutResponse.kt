package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.LinkDevice
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response for a device logout request.
 *
 * @property message              Human-readable result message.
 * @property maxActiveDevice      Maximum number of active devices.
 * @property devices              List of devices on this account.
 */
@JsonClass(generateAdapter = true)
data class DeviceLogoutResponse(
    @Json(name = "message") val message: String?,
    @Json(name = "max_active_devices") val maxActiveDevice: Int,
    @Json(name = "devices") val devices: List<LinkDevice>?,
)
