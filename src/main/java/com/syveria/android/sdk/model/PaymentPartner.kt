package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A wallet or bank app that can pay the barcode, listed on the payment screen.
 */
@JsonClass(generateAdapter = false)
data class PaymentPartner(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "logo") val logo: String? = null
)
