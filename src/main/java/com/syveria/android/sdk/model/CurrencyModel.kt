package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The operator's currency, shown next to prices.
 */
@JsonClass(generateAdapter = false)
class CurrencyModel(
    @Json(name = "code") val code: String? = null,
    @Json(name = "currency_symbol") val currencySymbol: String? = null
)
