package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The pay-per-view price of a title, in the OMS currency.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class MediaPrices(
    @Json(name = "base_buy_price") val baseBuyPrice: String? = null
) : Parcelable
