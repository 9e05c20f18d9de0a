package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.User
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The answer to a sign-in step. A completed sign-in carries accessToken and auth; a step that
 * still needs a code (sign-up verification) carries otpCodeToken instead.
 */
@JsonClass(generateAdapter = false)
data class AuthResponse(
    @Json(name = "access_token") val accessToken: String? = null,
    @Json(name = "auth") val auth: User? = null,
    @Json(name = "otp_code_token") val otpCodeToken: String? = null,
    @Json(name = "message") val message: String? = null
)
