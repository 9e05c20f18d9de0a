/*
 * Moshi-mapped inventory record of a set-top box, holding six nullable string fields.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * As every field is nullable, any absent key reads as null.
 */
@JsonClass(generateAdapter = true)
data class StbDeviceInventory(
    @Json(name = "id")
    val id: String?,
    @Json(name = "serial_no")
    val serialNo: String?,
    @Json(name = "mac_address")
    val macAddress: String?,
    @Json(name = "status")
    val status: String?,
    @Json(name = "model")
    val model: String?,
    @Json(name = "region")
    val region: String?
)
