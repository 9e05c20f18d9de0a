package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Single sign-in with a voucher code instead of an account; sessionId is the device id.
 */
@JsonClass(generateAdapter = false)
data class SignInVoucherRequest(
    @Json(name = "x_syveria_id") val sessionId: String,
    @Json(name = "app_platform") val appName: String,
    @Json(name = "app_version_code") val appVersionCode: Int,
    @Json(name = "app_version") val appVersionName: String,
    @Json(name = "voucher_code") val voucherCode: String,
    @Json(name = "device") val deviceModel: DeviceRequest
)
