package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A payment method offered at checkout: code is sent as the payment driver, title is shown, and
 * callbackResults is handed to the payment page.
 */
@JsonClass(generateAdapter = false)
class CasPaymentModel(
    @Json(name = "code") val code: String,
    @Json(name = "title") val title: String,
    @Json(name = "callback_results") val callbackResults: String? = null
)
