package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A product in the cart; code is the package code products are matched by.
 */
@JsonClass(generateAdapter = false)
data class CartProductItem(
    @Json(name = "code") val code: String,
    @Json(name = "name") val name: String? = null,
    @Json(name = "price") val price: Double? = null
)
