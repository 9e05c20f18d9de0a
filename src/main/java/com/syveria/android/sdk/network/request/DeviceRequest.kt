package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The device a request comes from, sent with logins, token refreshes and sign-ups so the account
 * can list and limit its devices.
 */
@JsonClass(generateAdapter = false)
data class DeviceRequest(
    @Json(name = "model") val model: String,
    @Json(name = "manufacturer") val manufacturer: String? = null,
    @Json(name = "os_version") val osVersion: String? = null
)
