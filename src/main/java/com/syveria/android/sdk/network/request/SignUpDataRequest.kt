package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The sign-up form. otpCodeToken is the token the e-mail code check returned.
 */
@JsonClass(generateAdapter = false)
data class SignUpDataRequest(
    @Json(name = "name") val name: String,
    @Json(name = "password") val password: String,
    @Json(name = "password_confirmation") val passwordConfirmation: String,
    @Json(name = "app_platform") val platform: String,
    @Json(name = "device") val device: DeviceRequest,
    @Json(name = "otp_code_token") val otpCodeToken: String?
)
