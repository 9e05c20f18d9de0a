/*
 * Heartbeat reply whose three fields are all optional and default to null when the JSON omits
 * them.
 */
package com.syveria.android.sdk.player.atsc

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SessionHeartbeatResponse(
    val message: String? = null,
    val reason: String? = null,
    @Json(name = "upcoming_recording") val upcomingRecording: UpcomingRecording? = null,
)
