package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Password login. Exactly one of mobile, username, email or identifier is set after
 * construction, chosen by the configured sign-in method; the others stay null.
 */
@JsonClass(generateAdapter = false)
data class LoginRequest(
    @Json(name = "x_syveria_id") val deviceId: String,
    @Json(name = "app_platform") val platform: String,
    @Json(name = "device") val deviceInfo: DeviceRequest,
    @Json(name = "app_version") val buildVersion: String,
    @Json(name = "app_version_code") val buildNumber: Int,
    @Json(name = "password") val password: String
) {
    @Json(name = "mobile") var mobile: String? = null
    @Json(name = "username") var username: String? = null
    @Json(name = "email") var email: String? = null
    @Json(name = "identifier") var identifier: String? = null
}
