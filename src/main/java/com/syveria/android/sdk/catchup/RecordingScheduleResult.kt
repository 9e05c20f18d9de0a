/*
 * Maps a JSON object of optional fields, each null when its key is absent, and offers two checks
 * built on errorCode and programStatus.
 */
package com.syveria.android.sdk.catchup

import com.syveria.android.sdk.model.LinkDevice
import com.syveria.android.sdk.network.response.SessionDevicesData
import com.syveria.android.sdk.utils.ErrorCodes
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RecordingScheduleResult(

        val id: String? = null,

        val ulid: String? = null,

        @Json(name = "channel_id")
        val channelId: Long? = null,

        val title: String? = null,

        val message: String? = null,

        @Json(name = "program_status")
        val programStatus: String? = null,

        @Json(name = "current_status")
        val currentStatus: String? = null,

        @Json(name = "device_limit")
        val deviceLimit: Int? = null,

        val devices: List<LinkDevice>? = null,

        @Json(name = "error_code")
        val errorCode: Int? = null,

        @Json(name = "session_devices")
        val sessionDevicesData: SessionDevicesData? = null
) {
    fun isStreamLimit(): Boolean =
        errorCode == ErrorCodes.CONCURRENT_STREAM_LIMIT.code

    /**
     * The comparison ignores case, so "ON_AIR" counts, and a null programStatus gives false.
     */
    fun isOnAir(): Boolean =
        programStatus.equals("on_air", ignoreCase = true)
}
