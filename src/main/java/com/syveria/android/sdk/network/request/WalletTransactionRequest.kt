package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Starts a wallet payment of amount for productCode; extra carries what the product needs, such
 * as the movie id.
 */
@JsonClass(generateAdapter = false)
data class WalletTransactionRequest(
    @Json(name = "amount") val amount: String,
    @Json(name = "product_code") val productCode: String,
    @Json(name = "is_manual") val isManual: Boolean,
    @Json(name = "extra") val extra: Map<String, String?>
)
