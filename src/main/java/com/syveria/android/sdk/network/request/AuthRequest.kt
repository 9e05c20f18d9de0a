/*
 * Authentication request body identifying the device and app build, with a nested DeviceRequest
 * under device. Signature and token default to null, so callers may leave them out when
 * constructing it.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthRequest(

        @Json(name = "x_syveria_id")
        val x_syveria_id: String,

        @Json(name = "app_platform")
        val appPlatform: String,

        @Json(name = "app_version_code")
        val appVersionCode: Int,

        @Json(name = "app_version")
        val appVersion: String,

        @Json(name = "device")
        val device: DeviceRequest,

        @Json(name = "signature")
        val signature: String? = null,

        @Json(name = "token")
        val token: String? = null


)
