/*
 * Request body pairing a cart token with a list of CartProductItem entries, mapped to snake_case
 * JSON names by Moshi.
 */
package com.syveria.android.sdk.network.request

import com.syveria.android.sdk.model.CartProductItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CartProductRequest(
    @Json(name = "cart_token") val cartToken: String,
    @Json(name = "products") val products: List<CartProductItem>
)
