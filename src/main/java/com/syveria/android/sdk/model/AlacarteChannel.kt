package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A channel the account bought on its own, outside a package, with its active period.
 */
@JsonClass(generateAdapter = false)
data class AlacarteChannel(
    @Json(name = "id") val id: Int,
    @Json(name = "channel_id") val channelId: Long? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "cost") val cost: Double? = null,
    @Json(name = "activated_at") val activationDate: String? = null,
    @Json(name = "deactivated_at") val deactivationDate: String? = null
)
