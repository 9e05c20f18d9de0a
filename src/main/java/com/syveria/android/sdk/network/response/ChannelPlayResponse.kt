/*
 * Holds a decoded response whose fields are all nullable: an EpgChannel, session device data,
 * title, message, error code, drm_token string, context id and reason.
 */
package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.EpgChannel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only contextId and reason have default values, and the adapter's bitmask chooses between them
 * and parsed values.
 */
@JsonClass(generateAdapter = true)
data class ChannelPlayResponse(
    @Json(name = "data")
    val data: EpgChannel?,
    @Json(name = "session_devices")
    val sessionDevicesData: SessionDevicesData?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "message")
    val message: String?,
    @Json(name = "error_code")
    val errorCode: Int?,
    @Json(name = "drm_token")
    val drmLicenseToken: String?,
    @Json(name = "context_id")
    val contextId: String? = null,
    @Json(name = "reason")
    val reason: String? = null
)
