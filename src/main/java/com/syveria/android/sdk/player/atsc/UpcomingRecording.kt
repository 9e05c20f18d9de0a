/*
 * Holds one upcoming recording decoded from JSON with snake_case keys; every field is optional,
 * and conflict defaults to false when absent.
 */
package com.syveria.android.sdk.player.atsc

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class UpcomingRecording(
    @Json(name = "recording_ulid") val recordingUlid: String? = null,
    val title: String? = null,
    @Json(name = "call_letters") val callLetters: String? = null,
    @Json(name = "starts_in_seconds") val startsInSeconds: Int? = null,
    val conflict: Boolean = false,
)
