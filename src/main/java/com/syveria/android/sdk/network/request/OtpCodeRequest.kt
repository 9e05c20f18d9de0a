package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A one-time code typed by the user, with the token of the step that sent it.
 */
@JsonClass(generateAdapter = false)
data class OtpCodeRequest(
    @Json(name = "device") val clientId: DeviceRequest,
    @Json(name = "otp_token") val otpToken: String?,
    @Json(name = "app_platform") val platformId: String,
    @Json(name = "otp_code") val otpCode: String
)
