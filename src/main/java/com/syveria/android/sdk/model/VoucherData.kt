package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The result of a redeemed voucher, with the message to show.
 */
@JsonClass(generateAdapter = false)
data class VoucherData(
    @Json(name = "message") val message: String? = null
)
