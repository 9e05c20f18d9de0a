package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Where a set-top box is installed. division is compared with a channel's geo_region ("HP" or
 * "LP") to filter regional channels.
 */
@JsonClass(generateAdapter = true)
data class GeoRegion(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "division") val division: String? = null,
    @Json(name = "region") val region: String? = null,
    @Json(name = "code") val code: String? = null,
    @Json(name = "country") val country: String? = null,
    @Json(name = "country_iso") val countryIso: String? = null,
    @Json(name = "postal_code") val postalCode: String? = null
)
