package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A started wallet payment; traceNumber identifies it on the barcode screen.
 */
@JsonClass(generateAdapter = false)
data class WalletCreateResponse(
    @Json(name = "amount") val amount: Long,
    @Json(name = "trace_number") val traceNumber: String?,
    @Json(name = "product_code") val productCode: String?
)
