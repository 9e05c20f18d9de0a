/*
 * Moshi-mapped metadata for a set-top box, nested under the meta key of StbDevice: device type,
 * version, installation name and address, and region.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only id is non-null, so a meta object without it fails parsing.
 */
@JsonClass(generateAdapter = true)
data class StbDeviceMeta(
    @Json(name = "id")
    var id: Int,
    @Json(name = "device_type")
    var deviceType: String?,
    @Json(name = "version")
    var version: String?,
    @Json(name = "installation_name")
    var installation_name: String?,
    @Json(name = "installation_address")
    var installation_address: String?,
    @Json(name = "region_code")
    var region_code: String?,
    @Json(name = "region")
    var region: String?
)
