package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A VOD package that entitles a title; cost is its price in the OMS currency.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class MediaPackage(
    @Json(name = "code") val code: String? = null,
    @Json(name = "cost") val cost: String? = null,
    @Json(name = "description") val description: String? = null
) : Parcelable
