package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Redeems a voucher for the signed-in account.
 */
@JsonClass(generateAdapter = false)
data class VoucherRedeemRequest(
    @Json(name = "voucher_code") val voucherCode: String,
    @Json(name = "platform") val platform: String,
    @Json(name = "device_name") val deviceName: String?
)
